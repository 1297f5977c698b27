/*
 * Handles a tap on one suggestion. It copies that entry's tag string into the editor's text field,
 * clears focus from the field and hides the suggestion bar, reaching the editor through the
 * loader's callback.
 */
package app.tags;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class TagClickListener implements View.OnClickListener {
    public final TagListLoader loader;
    public final JSONObject item;

    public TagClickListener(TagListLoader loader, JSONObject item) {
        this.loader = loader;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            loader.callback.edit.tagEditText.setText(item.getString("tag"));
            loader.callback.edit.tagEditText.clearFocus();
            loader.callback.edit.keyboardAuxView.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
