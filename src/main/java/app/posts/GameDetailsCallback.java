/*
 * Handles a successful game-details response by filling the post composer reached through the
 * request's item picker callback. It sets the header image, the title, the optional link and the
 * editor body from the "data" object. If the response also holds an "itemGuess" object, that item
 * becomes the composer's selected item. Otherwise the composer opens a search screen in selection
 * mode, seeded with the game title, so the user can pick an item. Nothing happens when no picker
 * callback is set or when the request fails.
 */
package app.posts;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import co.selmelio.genesis.PowerSearch2;
import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.itemMakePost;

import com.bumptech.glide.Glide;
import com.github.irshulx.Editor;

import org.json.JSONObject;

import app.api.ApiClient;

public class GameDetailsCallback implements ApiClient.ResponseListener {
    public final MakePostRequest request;

    public GameDetailsCallback(MakePostRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(JSONObject response) {
        MakePostRequest.PostCallback postCallback = this.request.postCallback;
        if (this.request.itemPickerCallback != null) {
            // The cast sits outside the try block. A picker callback that is not an
            // itemMakePost.LinkDetailsHandler throws a ClassCastException out of onSuccess instead
            // of being printed.
            itemMakePost.LinkDetailsHandler itemPickerCallback = (itemMakePost.LinkDetailsHandler) this.request.itemPickerCallback;
            try {
                JSONObject gameDetails = response.getJSONObject("data");
                Glide.with(itemPickerCallback.activity).load(gameDetails.getString("image")).into((ImageView) itemPickerCallback.activity.findViewById(R.id.itemMakePostHeaderImage));
                ((EditText) itemPickerCallback.activity.findViewById(R.id.itemMakePostTitle)).setText(gameDetails.getString("title"));
                ((EditText) itemPickerCallback.activity.findViewById(R.id.itemMakePostOptionalLink)).setText(itemPickerCallback.optionalLink);
                // The optional link field appears once it is filled.
                itemPickerCallback.activity.findViewById(R.id.itemMakePostOptionalLink).setVisibility(View.VISIBLE);
                Editor editor = itemPickerCallback.activity.editor;
                editor.render(editor.getContentAsHTML().trim());
                // The description is wrapped in a paragraph tag because the editor renders HTML.
                itemPickerCallback.activity.editor.render("<p>" + gameDetails.getString("description") + "</p>");
                // A missing "itemGuess", or one holding JSON null or any other non-object value,
                // falls through to the manual selection screen.
                if (response.has("itemGuess") && (response.get("itemGuess") instanceof JSONObject)) {
                    JSONObject bestMatch = response.getJSONObject("itemGuess");
                    itemPickerCallback.activity.itemId = bestMatch.getString("itemId");
                    ((TextView) itemPickerCallback.activity.findViewById(R.id.itemMakePostItemName)).setText(bestMatch.getJSONObject("data").getString("name"));
                    // Returning here skips the selection screen, because an item is already
                    // chosen.
                    return;
                }
                // No item could be guessed, so let the user pick one.
                Intent intent = new Intent(itemPickerCallback.activity, PowerSearch2.class);
                intent.putExtra("selectionMode", true);
                // The same 50 is sent as an extra and as the request code, so the activity's
                // onActivityResult can match the returned selection.
                intent.putExtra("selectionModeRequestId", 50);
                intent.putExtra("title", "Make A Selection");
                intent.putExtra("itemsOnly", true);
                intent.putExtra("query", gameDetails.getString("title"));
                intent.putExtra("message", "Select a game, publisher, platform, etc to make a post about");
                itemPickerCallback.activity.startActivityForResult(intent, 50);
            } catch (Exception e) {
                // The steps run in order, so a missing key such as "data", "title" or
                // "description" leaves the screen partly filled. The exception is only printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(JSONObject response) {
    }
}
