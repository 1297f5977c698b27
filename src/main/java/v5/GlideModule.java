/*
 * Contract for a module that registers components with Glide's registry.
 */
package v5;

import android.content.Context;

import com.bumptech.glide.Registry;

@Deprecated
public interface GlideModule {
    void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry);
}
