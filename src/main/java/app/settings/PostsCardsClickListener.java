/*
 * Saves the cards post layout as view type 1 through the shared PostAdapter when its radio button
 * is clicked, then has the settings fragment show a toast saying a refresh may be needed.
 */
package app.settings;

import android.view.View;

import app.callbacks.PostAdapter;

public final class PostsCardsClickListener implements View.OnClickListener
{
   public final BrowserSettingsFragment fragment;
   public final PostAdapter postLayoutPrefs;

   public PostsCardsClickListener(final BrowserSettingsFragment fragment, final PostAdapter postLayoutPrefs)
   {
      this.fragment = fragment;
      this.postLayoutPrefs = postLayoutPrefs;
   }

   @Override
   public final void onClick(final View v)
   {
      // Cards mode
      postLayoutPrefs.saveViewType(1);
      fragment.showSettingsChangedToast();
   }
}
