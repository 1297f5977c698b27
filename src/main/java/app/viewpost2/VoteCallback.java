/*
 * Completion handler for a vote request: when the server result arrives it re-enables the vote
 * button that VoteClickListener disabled and closes the vote dialog; the JSON result itself is not
 * inspected.
 */
package app.viewpost2;

import android.content.DialogInterface;
import android.widget.Button;

import app.posts.ResultRequest;

import org.json.JSONObject;

public final class VoteCallback implements ResultRequest.ResultCallback {
    public final Button button;
    public final DialogInterface dialog;

    public VoteCallback(Button button, DialogInterface dialogInterface) {
        this.button = button;
        this.dialog = dialogInterface;
    }

    @Override
    public final void onResult(JSONObject result) {
        final Button button = this.button;
        final DialogInterface dialog = this.dialog;
        int i = ViewPostFragment.DEFAULT_PAGE;
        // Re-enabling here lets the button accept another vote once this request has returned.
        button.setEnabled(true);
        dialog.dismiss();
    }
}
