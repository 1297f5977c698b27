/*
 * Saves the compact post layout as view type 2 through the shared PostAdapter when its radio
 * button is clicked, then asks the settings fragment to show its toast saying a refresh may be
 * needed.
 */
package app.settings;

import android.view.View;

import app.callbacks.PostAdapter;

public final class PostsCompactClickListener implements View.OnClickListener

{
   public final BrowserSettingsFragment fragment;
   public final PostAdapter postLayoutPrefs;

   public PostsCompactClickListener(final BrowserSettingsFragment fragment, final PostAdapter postLayoutPrefs)

   {
      this.fragment = fragment;
      this.postLayoutPrefs = postLayoutPrefs;
   }

   @Override
   public final void onClick(final View v)

   {
      // Compact mode
      postLayoutPrefs.saveViewType(2);
      fragment.showSettingsChangedToast();
   }
}
