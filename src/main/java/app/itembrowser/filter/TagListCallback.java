/*
 * Replaces a tag layout's contents with the tags from an API response. Each tag that is not
 * already a key in the browser's tagSelections gets a view from createTagView in the middle,
 * undecided toggle state.
 */
package app.itembrowser.filter;

import android.view.View;
import android.widget.LinearLayout;

import app.api.ApiClient;

import co.selmelio.genesis.ux.item.ItemBrowser;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListCallback implements ApiClient.ResponseListener {
    public final LinearLayout layout;
    public final ItemBrowser browser;

    public TagListCallback(ItemBrowser browser, LinearLayout layout) {
        this.browser = browser;
        this.layout = layout;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // Clearing first makes each response replace the shown tags rather than add to them. A
            // response without tags leaves the layout empty.
            this.layout.removeAllViews();
            JSONArray tags = result.getJSONArray("tags");
            for(int i = 0; i < tags.length(); i++) {
                String tag = tags.getJSONObject(i).getString("tag");
                // Tags already present in tagSelections are left out.
                if (this.browser.tagSelections.containsKey(tag)) continue;
                View p = this.browser.createTagView(tag, TriStateToggleButton.ToggleStatus.mid);
                this.layout.addView(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request leaves the layout unchanged.
     */
    @Override
    public void onFailure(JSONObject result) {

    }
}
