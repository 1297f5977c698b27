/*
 * Turns the "items" array of a creator search response into UserSummary rows appended to the
 * controller's results, then refreshes the whole adapter. It reports an empty page to the
 * controller's done listener.
 */
package app.social;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import searchresults.UserSummary;

public class CreatorsResponseHandler implements ApiClient.ResponseListener {
    public final SearchController controller;

    public CreatorsResponseHandler(SearchController controller) {
        this.controller = controller;
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onSuccess(JSONObject response) {
        try {
            JSONArray users = response.getJSONArray("items");
            // The loop still runs, zero times, and the adapter is still notified after an empty
            // page.
            if (users.length() == 0) {
                final SearchController.SearchDoneListener listener = controller.doneListener;
                if (listener != null) {
                    listener.onComplete();
                }
            }
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                // getString throws when name, creatorId or image is missing. The catch below then
                // stops parsing, and items added before the failure stay in results.
                UserSummary summary = new UserSummary(user.getString("name"), user.getString("creatorId"), user.getString("image"));
                if (user.has("currentUserSubscription")) {
                    // matches requires the whole string to equal "none". Any other value marks the
                    // user as subscribed, and a missing field leaves subscribed unset.
                    if (user.getString("currentUserSubscription").matches("none")) {
                        summary.subscribed = Boolean.valueOf(false);
                    } else {
                        summary.subscribed = Boolean.valueOf(true);
                    }
                }
                controller.results.add(summary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the adapter refreshes even when parsing failed partway.
        controller.adapter.notifyDataSetChanged();
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onFailure(JSONObject json) {
    }
}
