/*
 * Sends a submitted tag search to the typed tag search endpoint, with the text as q and the
 * browser's bType as itemTypeId. Nothing here reads the response.
 */
package app.itembrowser.filter;

import androidx.appcompat.widget.SearchView;

import app.api.ApiClient;

import co.selmelio.genesis.ux.item.ItemBrowser;

import org.json.JSONObject;

public class TagSearchQueryListener implements SearchView.OnQueryTextListener {
    public final ApiClient api;
    public final ItemBrowser browser;

    public TagSearchQueryListener(ItemBrowser browser, ApiClient api) {
        this.browser = browser;
        this.api = api;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // An empty submission sends no request.
        if(s.length() > 0) {
            try {
                JSONObject qp = new JSONObject();
                qp.put("q", s);
                qp.put("itemTypeId", this.browser.bType);
                api.readApiParams(this.browser.context, "item/tags/searchWithType.php", qp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true marks the submit as handled, so the SearchView skips its default action
        // even when nothing was sent.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }
}
