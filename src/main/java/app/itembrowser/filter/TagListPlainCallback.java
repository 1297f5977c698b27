/*
 * Appends the tags from an API response to a layout, one createTagView view per tag in the middle
 * toggle state, skipping tags already in tagSelections. Unlike TagListCallback, it never empties
 * the layout, so repeated responses accumulate.
 */
package app.itembrowser.filter;

import android.view.View;
import android.widget.LinearLayout;

import app.api.ApiClient;

import co.selmelio.genesis.ux.item.ItemBrowser;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListPlainCallback implements ApiClient.ResponseListener {
    public final LinearLayout layout;
    public final ItemBrowser browser;

    public TagListPlainCallback(ItemBrowser browser, LinearLayout layout) {
        this.browser = browser;
        this.layout = layout;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // A missing tags array or a malformed entry throws, and views added before that point
            // stay.
            JSONArray tags = result.getJSONArray("tags");
            for(int i = 0; i < tags.length(); i++) {
                String tag = tags.getJSONObject(i).getString("tag");
                if (this.browser.tagSelections.containsKey(tag)) continue;
                View p = this.browser.createTagView(tag, TriStateToggleButton.ToggleStatus.mid);
                this.layout.addView(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject result) {

    }
}
