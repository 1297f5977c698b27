/*
 * Abstract base that gives GlideModule implementations an empty registerComponents to override
 * when needed.
 */
package v5;

import android.content.Context;

import com.bumptech.glide.Registry;

public abstract class BaseGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        // Base noop
    }
}
