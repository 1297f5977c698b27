package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

import f5.DecodeOptions;
import f5.ResourceDecoder;
import h5.Resource;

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
    public boolean handles(DataType source, DecodeOptions options) throws IOException {
        return decoder.handles(source, options);
    }

    /**
     * Size and options go to the wrapped decoder unchanged. Only its result is wrapped, using the
     * Resources given at construction.
     */
    @Override
    public Resource<BitmapDrawable> decode(DataType source, int width, int height, DecodeOptions options)
            throws IOException {
        Resource<Bitmap> bitmapResource = decoder.decode(source, width, height, options);
        return DrawableResourceFactory.obtain(resources, bitmapResource);
    }
}
