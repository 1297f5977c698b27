/*
 * Sends a submitted search text to the YouTube search endpoint through the dialog's shared client.
 * Results come back through that client's responseListener, which VideoEmbedDialog sets to a
 * RecentVideosListener.
 */
package app.richedit;

import androidx.appcompat.widget.SearchView;

import org.json.JSONObject;

import app.api.ApiClient;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchView searchView;
    public final VideoEmbedDialog dialog;
    public final ApiClient client;

    public SearchQueryListener(VideoEmbedDialog dialog, SearchView searchView, ApiClient client) {
        this.dialog = dialog;
        this.searchView = searchView;
        this.client = client;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            JSONObject body = new JSONObject();
            body.put("q", this.searchView.getQuery().toString());
            this.client.postWithUser(this.dialog.getContext(), "/user/link/get/youtube/search.php?json=1", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks the submit as handled, and onQueryTextChange returns false, so
        // searches go out only on submit and not on each keystroke.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
