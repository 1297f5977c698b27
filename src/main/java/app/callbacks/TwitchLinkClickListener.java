/*
 * Click listener that opens the profile's Twitch page, built from the name inside the profile's
 * twitchLink object, through a view intent.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.selmelio.genesis.UserProfileEditor;

import java.util.Objects;

import org.json.JSONObject;

public final class TwitchLinkClickListener implements View.OnClickListener {
    public final UserProfileEditor.HeaderListener owner;
    public final JSONObject profileJson;

    @Override
    public final void onClick(View view) {
        UserProfileEditor.HeaderListener listener = owner;
        JSONObject profile = profileJson;
        // This null check runs outside the try, so a null owner throws out of onClick instead of
        // being printed.
        Objects.requireNonNull(listener);
        try {
            String url = "https://twitch.tv/" + profile.getJSONObject("twitchLink").getString("name");
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            listener.owner.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public TwitchLinkClickListener(UserProfileEditor.HeaderListener a, JSONObject jSONObject) {
        owner = a;
        profileJson = jSONObject;
    }
}
