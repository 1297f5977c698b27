package descriptions;

import android.content.Context;

import app.api.ApiClient;

import logging.ErrorLogger;

import org.json.JSONObject;

/**
 * Saves the signed-in user's description of an item, and votes descriptions up or down. Each call
 * replaces responseListener, so only the latest request's reply reaches its listener.
 */
public class DescriptionHelper extends ApiClient {
    public interface SaveListener {
        void onSaved(String descriptionId);
    }

    public interface VoteListener {
        void onResult(String result);
    }

    public SaveListener saveListener;
    public VoteListener voteListener;
    public final Context context;

    public DescriptionHelper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Posts text (HTML) as the user's description of itemId. The reply's descriptionId goes to
     * saveListener.
     */
    public void save(Context context, String itemId, String text) {
        JSONObject params = new JSONObject();
        try {
            params.put("itemId", itemId);
            params.put("text", text);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        responseListener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                if (saveListener != null) {
                    saveListener.onSaved(result.optString("descriptionId"));
                }
            }

            @Override
            public void onFailure(JSONObject result) {
            }
        };
        postWithUser(context, "pointrev/descriptionEdit.php", params);
    }

    /**
     * type is "up" or "down". The reply's new score goes to voteListener.
     */
    public void vote(String descriptionId, String type) throws Exception {
        JSONObject params = new JSONObject();
        params.put("id", descriptionId);
        params.put("type", type);
        responseListener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                if (voteListener != null) {
                    voteListener.onResult(result.optString("score"));
                }
            }

            @Override
            public void onFailure(JSONObject result) {
            }
        };
        postWithUser(context, "pointrev/descriptionVote.php", params);
    }
}
