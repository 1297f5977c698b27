/*
 * Sends tag actions for a post through the inherited ApiClient calls. addTag cleans the tag, calls
 * the create endpoint with the user, and on failure shows the server's "errorMessage" or a generic
 * toast. voteTag posts the tag id, post id and action to the vote endpoint. Both its success and
 * failure responses go to voteCallback, which must be set beforehand.
 */
package app.posts;

import android.content.Context;
import android.widget.Toast;

import logging.ErrorLogger;
import reporting.ErrorReporter;
import ui.ToastHelper;

import org.json.JSONObject;

import app.api.ApiClient;

public class TagRequest extends ApiClient {
    public interface VoteCallback {
        public void onVote(JSONObject response);
    }

    public final Context context;

    public VoteCallback voteCallback;


    public TagRequest(Context context_) {
        super(context_);
        this.context = context_;
    }

    public void addTag(String tag, String postId) {
        // Everything except ASCII letters and digits is removed, so "Co-op!" becomes "Coop". An
        // all-symbol tag becomes empty. The post id goes into the query string as given.
        String tag_ = tag.replaceAll("[^a-zA-Z0-9]", "");
        try {
            this.getWithUser(this.context, "posting/tags/create.php?postId=" + postId + "&tag=" + tag_, true);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        this.responseListener= new ResponseListener() {

            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFailure(JSONObject response) {
                if (response.has("errorMessage")) {
                    try {
                        Toast.makeText(TagRequest.this.context.getApplicationContext(), response.getString("errorMessage"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                        // If reading "errorMessage" fails, the error is reported and the generic
                        // message is shown instead.
                        ToastHelper.show(TagRequest.this.context, "There was an error adding your tag.", 1);
                    }
                } else {
                    ToastHelper.show(TagRequest.this.context, "There was an error adding your tag.", 1);
                }
            }
        };
    }

    public final void voteTag(String tagId, String postId, String vote) {
        this.responseListener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success and failure both reach onVote, so the callback has to tell them apart
                // from the response itself.
                TagRequest.this.voteCallback.onVote(response);
            }

            @Override
            public void onFailure(JSONObject response) {
                TagRequest.this.voteCallback.onVote(response);
            }
        };
        JSONObject args = new JSONObject();
        try {
            args.put("tagId", tagId);
            args.put("postId", postId);
            // The vote argument is sent unchanged as the "action" field.
            args.put("action", vote);
            this.postWithUser(this.context, "posting/tags/vote.php", args);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
