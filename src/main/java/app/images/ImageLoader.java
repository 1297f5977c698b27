package app.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The app's image loader: loads an image URL into an ImageView with Glide, showing a placeholder
 * until it arrives.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(Context context, ImageView imageView, String url, int placeholderResId) {
        Glide.with(context).load(url).placeholder(placeholderResId).into(imageView);
    }

    public void load(Context context, ImageView imageView, String url, Drawable placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }
}
