/*
 * When a Twitch channel in the search results is tapped, hides the other results and stores the
 * channel's id in the profile editor and, under 'twitch', in its account preferences. It then asks
 * the profile controller to link the channel by name, shows the name in the editor and closes the
 * dialog. The link result goes to a TwitchLinkCallback that is registered before linkTwitch is
 * called.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.social.ProfileController;
import co.selmelio.genesis.R;

import org.json.JSONObject;

public final class TwitchChannelClickListener implements View.OnClickListener {
    public final TwitchSearchListener.ChannelSearchContext outerListener;
    public final LinearLayout layout;
    public final JSONObject channel;
    public final AlertDialog dialog;

    public TwitchChannelClickListener(TwitchSearchListener.ChannelSearchContext list, LinearLayout items, JSONObject channel, AlertDialog dialog) {
        outerListener = list;
        layout = items;
        this.channel = channel;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        TwitchSearchListener.ChannelSearchContext searchContext = outerListener;
        LinearLayout layout = this.layout;
        // Hide every other channel in the list
        int indexOfChild = ((LinearLayout) view.getParent()).indexOfChild(view);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (i != indexOfChild) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        try {
            // A missing '_id' or 'name' throws into the catch, which skips the remaining steps but
            // still dismisses the dialog; the id may already be saved by then.
            searchContext.owner.editor.twitchChannelId = channel.getString("_id");
            searchContext.owner.editor.accountPrefs.edit().putString("twitch", searchContext.owner.editor.twitchChannelId).apply();
            Log.i("PROFILE", "Update Twitch: " + searchContext.owner.editor.twitchChannelId);
            ProfileController profileController = searchContext.owner.editor.profileApi;
            // The listener is set before linkTwitch so that the outcome of this link reaches this
            // search's context.
            profileController.linkListener = new TwitchLinkCallback(searchContext);
            profileController.linkTwitch(channel.getString("name"), false, false);
            ((TextView) searchContext.owner.editor.findViewById(R.id.userProfileEditorTwitchUsername)).setText(channel.getString("name"));
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        dialog.dismiss();
    }
}
