/*
 * Parses the "users" array of a search response on a new background thread into a local page of
 * UserSummary rows. It then posts to the main thread to append the page to the controller's
 * results and announce the inserted range.
 */
package app.social;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import searchresults.UserSummary;

import java.util.ArrayList;
import java.util.List;

public class UserSearchHandler implements ApiClient.ResponseListener {
    public final SearchController controller;

    public UserSearchHandler(SearchController searchController) {
        controller = searchController;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Parsing runs on a new thread. Adding the page to the results and the adapter notification
        // are posted to the main thread through controller.handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Collecting into a local list keeps the shared results list from being
                    // changed off the main thread.
                    final List<UserSummary> page = new ArrayList<>();
                    final JSONArray users = response.getJSONArray("users");
                    // onComplete is called on the background thread. The loop then adds nothing,
                    // and the post still runs with a zero-length insert.
                    if (users.length() == 0) {
                        final SearchController.SearchDoneListener listener = controller.doneListener;
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        // A missing name, userId or avatarPath throws. The whole page is then
                        // dropped and nothing is posted.
                        UserSummary summary = new UserSummary(user.getString("name"), user.getString("userId"), user.getString("avatarPath"));
                        if (user.has("currentUserSubscription")) {
                            // Only a value exactly equal to "none" counts as not subscribed.
                            if (user.getString("currentUserSubscription").matches("none")) {
                                summary.subscribed = Boolean.valueOf(false);
                            } else {
                                summary.subscribed = Boolean.valueOf(true);
                            }
                        }
                        page.add(summary);
                    }
                    controller.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The size before this page is appended is the insert position. For
                            // example, 20 existing results and 5 new users notify 5 items at
                            // position 20.
                            int count = controller.results.size();
                            controller.results.addAll(page);
                            // users.length() equals page.size(), because the loop adds exactly one
                            // summary per user.
                            controller.adapter.notifyItemRangeInserted(count, users.length());
                        }
                    });
                } catch (Exception e) {
                    // On any parse error the exception is printed, and results and the adapter
                    // stay unchanged.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onFailure(JSONObject json) {
    }
}
