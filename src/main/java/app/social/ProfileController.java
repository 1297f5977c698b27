/*
 * Issues profile requests through ApiClient and routes results to the listener fields. Each
 * request method first assigns the inherited responseListener to an anonymous listener, so a later
 * call replaces an earlier one. linkTwitch posts the link data and reports through linkListener.
 * fetchProfile reads the profile and splits the result between headerListener and statsListener.
 */
package app.social;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import logging.ErrorLogger;

import reporting.ErrorReporter;

import java.util.Date;

import org.json.JSONObject;

import app.api.ApiClient;

public class ProfileController extends ApiClient {
    public Context context;
    public ProfileDataListener dataListener;
    public LinkListener linkListener;
    /**
     * Accumulates key–value pairs through putParam.
     */
    public JSONObject params = new JSONObject();
    public ProfileHeaderListener headerListener;
    public ProfileStatsListener statsListener;

    public interface LinkListener {
        void onLinked();

        void onLinkFailed();
    }

    public interface ProfileDataListener {
        void onError(JSONObject json);

        void onSuccess(JSONObject json);
    }

    public interface ProfileHeaderListener {
        void onProfile(JSONObject profile);

        void onEmptyProfile(JSONObject profile);
    }

    public interface ProfileStatsListener {
        void onStats(JSONObject json);

        void onStatsFailed();
    }

    public ProfileController(Context context) {
        super(context);
        this.context = context;
    }

    public void putParam(String key, String value) {
        try {
            // A failing put is sent to ErrorReporter instead of being thrown to the caller.
            params.put(key, value);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    public void linkTwitch(String id, boolean importAvatar, boolean importBio) {
        // The listener is assigned before the post so it is in place when the response is
        // delivered.
        responseListener = new ResponseListener() {
            @Override // app.api.ApiClient.ResponseListener
            public void onSuccess(JSONObject json) {
                LinkListener listener = linkListener;
                if (listener != null) {
                    listener.onLinked();
                }
            }

            @Override // app.api.ApiClient.ResponseListener
            public void onFailure(JSONObject json) {
                LinkListener listener = linkListener;
                if (listener != null) {
                    listener.onLinkFailed();
                }
            }
        };
        try {
            JSONObject data = new JSONObject();
            data.put("twitchName", id);
            data.put("importAV", importAvatar);
            data.put("importBio", importBio);
            postWithUser(context, "user/link/twitch.php", data);
        } catch (Exception e) {
            LinkListener listener = linkListener;
            if (listener != null) {
                listener.onLinkFailed();
            }
        }
    }

    public void fetchProfile(String username, boolean useCache) {
        checkMetered(useCache);
        responseListener = new ResponseListener() {
            @Override // app.api.ApiClient.ResponseListener
            public void onSuccess(JSONObject json) {
                // The log line includes the whole response body.
                Log.i("USERSTATS", "Request user profile: " + username + " GOT: " + json.toString());
                try {
                    // A "status" of exactly "false" counts as a failed profile.
                    if (headerListener != null) {
                        // matches needs the entire status string to be "false". Other values, or
                        // no status key, count as a profile.
                        if (json.has("status") && json.getString("status").matches("false")) {
                            headerListener.onEmptyProfile(json);
                        } else {
                            headerListener.onProfile(json);
                        }
                    }
                    // The header listener is served first. Stats go to onStats only when "points"
                    // is present and a stats listener is set, and onStatsFailed is called
                    // otherwise.
                    if (json.has("points")) {
                        ProfileStatsListener statsListener = ProfileController.this.statsListener;
                        if (statsListener != null) {
                            statsListener.onStats(json);
                            return;
                        }
                    }
                    ProfileStatsListener statsListener2 = ProfileController.this.statsListener;
                    if (statsListener2 != null) {
                        statsListener2.onStatsFailed();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override // app.api.ApiClient.ResponseListener
            public void onFailure(JSONObject json) {
                // A failed request reaches only the header listener, and statsListener is not
                // told.
                ProfileHeaderListener listener = headerListener;
                if (listener != null) {
                    listener.onEmptyProfile(json);
                }
            }
        };
        if (useCache) {
            // Uri.encode escapes the username so characters such as spaces or ampersands cannot
            // break the query string.
            readApi(context, "/user/profile/get.php?user=" + Uri.encode(username) + "&ytLink=1&twitchLink=1&stats=1");
            return;
        }
        // The timestamp parameter bypasses any cached response.
        readApi(context, "/user/profile/get.php?user=" + Uri.encode(username) + "&ytLink=1&twitchLink=1&stats=1&s=" + new Date().getTime());
    }
}
