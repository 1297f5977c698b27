/*
 * Fills the list picker with one radio button for each entry in the server's "existing" array.
 * Each button's check listener writes that entry's listId into the shared builder, and
 * AddToListClickListener reads it when its button is pressed. A failed request leaves the group
 * empty.
 */
package v4;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;

public class ListSelectCallback implements ApiClient.ResponseListener {
    public final ListPickerDialogBuilder dialog;
    public final RadioGroup group;

    public ListSelectCallback(ListPickerDialogBuilder dialog, RadioGroup group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A malformed entry ends the loop; buttons already added stay and the later entries are
        // skipped.
        try {
            JSONArray existing = result.getJSONArray("existing");
            for(int k = 0; k < existing.length(); k++) {
                // item is captured by the listener below, so each button keeps a reference to its
                // own list's JSON.
                JSONObject item = existing.getJSONObject(k);
                RadioButton button = new RadioButton(dialog.getContext());
                button.setText(item.getString("name"));

                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking also fires this callback, so only the newly checked button
                        // writes, and listId follows the latest pick.
                        if (isChecked) {
                            try {
                                dialog.listId = item.getInt("listId");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                group.addView(button);
            }
        } catch (Exception e) { e.printStackTrace();}
    }

    @Override
    public void onFailure(JSONObject result) {

    }
}
