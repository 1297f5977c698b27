/*
 * Handles a tap on one suggestion. It copies the suggested word into the tag edit field, clears
 * the field's focus and hides the suggestion container. If the item has no "word", the exception
 * is printed and nothing changes.
 */
package app.tags2;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionClickListener implements View.OnClickListener {
    public final SuggestionBuilder builder;
    public final JSONObject item;

    public SuggestionClickListener(SuggestionBuilder builder, JSONObject item) {
        this.builder = builder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            builder.callback.tagEdit.tagEditText.setText(item.getString("word"));
            builder.callback.tagEdit.tagEditText.clearFocus();
            builder.callback.tagEdit.tagContainer.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
