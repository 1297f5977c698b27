/*
 * Posts tag creations and tag votes through postWithUser. Each call first replaces the inherited
 * responseListener with a handler for its own reply, so the most recent call's handler is the one
 * installed. A created tag's id goes to createdListener. A vote's returned score is written into
 * the vote target's score TextView.
 */
package item.tags;

import android.content.Context;
import android.widget.TextView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.tags.ItemTagView;

import logging.ErrorLogger;

import org.json.JSONObject;

import app.api.ApiClient;

public class TagSubmitRequest extends ApiClient {
    /**
     * voteTag only checks for the value 2, so VOTE_UP and any other value other than 2 send "up".
     */
    public static final Integer VOTE_UP = 1;
    public static final Integer VOTE_DOWN = 2;
    public TagCreatedListener createdListener;
    public final Context mContext;
    /**
     * When set, voteTarget must be an ItemTagView.VoteHandler, because the vote reply handler
     * casts it to that type.
     */
    public VoteTarget voteTarget;

    public TagSubmitRequest(Context context) {
        super(context);
        this.mContext = context;
    }

    public void createTag(String newTag, String itemId) {
        JSONObject params = new JSONObject();
        try {
            params.put("tag", newTag);
            params.put("itemId", itemId);
            // The handler is installed before postWithUser is called, so the reply to this request
            // reaches it.
            this.responseListener = new ResponseListener() {
                @Override
                public void onSuccess(JSONObject responseObject) {
                    // createdListener is optional. Without one, a successful create has no visible
                    // effect. It gets the new tag's id, or "0" when the reply has none.
                    if (TagSubmitRequest.this.createdListener != null) {
                        TagSubmitRequest.this.createdListener.onCreated(responseObject.optString("tagId", "0"));
                    }
                }

                @Override
                public void onFailure(JSONObject responseObject) {
                }
            };
            postWithUser(this.mContext, "pointrev/tagCreate.php", params);
        } catch (Exception e2) {
            // A failure while building the params or posting is reported here. By then the
            // listener has already been replaced.
            ErrorLogger.report(e2);
        }
    }

    public void voteTag(String itemId, String eid, Integer type) {
        // A null type throws NullPointerException here, before any try. For example, 2 sends
        // "down" while 1 or 3 send "up".
        String str = type.intValue() != 2 ? "up" : "down";
        this.responseListener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                VoteTarget voteTarget = TagSubmitRequest.this.voteTarget;
                if (voteTarget != null) {
                    ItemTagView.VoteHandler voteHandler = (ItemTagView.VoteHandler) voteTarget;
                    try {
                        // A positive score gets a plus sign: 3 shows "+3", while 0 shows "0" and
                        // -2 shows "-2".
                        if (responseObject.has("score")) {
                            if (responseObject.getInt("score") > 0) {
                                TextView textView = (TextView) voteHandler.view.findViewById(R.id.postTagScore);
                                textView.setText("+" + responseObject.getString("score"));
                            } else {
                                TextView textView2 = (TextView) voteHandler.view.findViewById(R.id.postTagScore);
                                textView2.setText(responseObject.getString("score"));
                            }
                        } else {
                            // Without a score field, the view shows "+1".
                            TextView textView3 = (TextView) voteHandler.view.findViewById(R.id.postTagScore);
                            textView3.setText("+1");
                            TextView textView4 = (TextView) voteHandler.view.findViewById(R.id.postTagScore);
                            textView4.setText("+1");
                        }
                    } catch (Exception e2) {
                        ErrorLogger.report(e2);
                    }
                }
            }

            @Override
            public void onFailure(JSONObject responseObject) {
            }
        };
        JSONObject params = new JSONObject();
        try {
            // The eid is sent under both "eid" and "id".
            params.put("eid", eid);
            params.put("id", eid);
            params.put("itemId", itemId);
            params.put("type", str);
            postWithUser(this.mContext, "pointrev/tagVote.php", params);
        } catch (Exception e2) {
            // Failures here are only printed, while createTag reports them through ErrorLogger.
            e2.printStackTrace();
        }
    }

    public interface TagCreatedListener {
        public void onCreated(String tagId);
    }

    /**
     * A marker interface with no methods. voteTag relies on the cast to reach the target's view.
     */
    public interface VoteTarget {
    }
}
