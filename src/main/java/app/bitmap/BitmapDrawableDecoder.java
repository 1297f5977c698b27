package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

/**
 * Adapts a {@link ResourceDecoder} that decodes to {@link android.graphics.Bitmap Bitmaps} to one
 * that decodes to
 * {@link android.graphics.drawable.BitmapDrawable BitmapDrawables}.
 *
 * @param <DataType> The type of the data that can be decoded.
 */
public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    public final ResourceDecoder<DataType, Bitmap> decoder;
    public final Resources resources;

    public BitmapDrawableDecoder(Resources resources, ResourceDecoder<DataType, Bitmap> bitmapDecoder) {
        this.resources = resources;
        this.decoder = bitmapDecoder;
    }

    /**
     * Whether a source can be handled is decided entirely by the wrapped decoder.
     */
    @Override
    public boolean handles(DataType source, Options options) throws IOException {
        return decoder.handles(source, options);
    }

    /**
     * Size and options go to the wrapped decoder unchanged. Only its result is wrapped, using the
     * Resources given at construction.
     */
    @Override
    public Resource<BitmapDrawable> decode(DataType source, int width, int height, Options options)
            throws IOException {
        Resource<Bitmap> bitmapResource = decoder.decode(source, width, height, options);
        return LazyBitmapDrawableResource.obtain(resources, bitmapResource);
    }
}
