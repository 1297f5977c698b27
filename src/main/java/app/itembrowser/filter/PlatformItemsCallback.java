/*
 * Fills the filter dialog's device list with checkboxes from a platform item response. Platforms
 * already chosen, kept in the browser's params map from id to name, are listed first and checked.
 * Response items whose itemId is already in params are skipped, and each remaining item is added
 * and checked when its id is in queryParams' platformItemIds. Each checkbox's listener keeps
 * params and platformItemIds in step as it is toggled.
 */
package app.itembrowser.filter;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.api.ApiClient;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.ItemBrowser;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformItemsCallback implements ApiClient.ResponseListener {
    public final ItemBrowser browser;
    public final AlertDialog dialog;

    public PlatformItemsCallback(ItemBrowser browser, AlertDialog dialog) {
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject result) {
        ViewGroup devicesListView = dialog.findViewById(R.id.itemBrowserFilterDevicesLayout);
        try {
            JSONArray items = result.getJSONArray("items");
            // Rows for chosen platforms are built from params rather than from the response, so
            // they appear whatever the search returned.
            for(Map.Entry<String, String> entry : this.browser.params.entrySet()) {
                CheckBox devItem = new CheckBox(this.browser.context);
                devItem.setText(entry.getValue());
                devItem.setPadding(16, 16, 16, 16);
                devItem.setText(entry.getValue());
                devItem.setChecked(true);
                devItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        try {
                            // Checking adds the key as a string to platformItemIds and puts the
                            // entry back in params. Unchecking removes the matching entries and
                            // the key. If platformItemIds is absent, getJSONArray throws and the
                            // catch skips the params update.
                            if(b) {
                                ((JSONArray) browser.queryParams.getJSONArray("platformItemIds")).put(entry.getKey());
                                browser.params.put(entry.getKey(), entry.getValue());
                            } else {
                                // matches treats the key as a regular expression that must match
                                // the whole entry.
                                for(int i = 0; i < ((JSONArray) browser.queryParams.getJSONArray("platformItemIds")).length(); i++) {
                                    if (((JSONArray) browser.queryParams.getJSONArray("platformItemIds")).getString(i).matches(entry.getKey())) {
                                        ((JSONArray) browser.queryParams.getJSONArray("platformItemIds")).remove(i);
                                    }
                                }
                                browser.params.remove(entry.getKey());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                devicesListView.addView(devItem);
            }
            for(int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // params keys are strings, so itemId is read with getString to test membership. A
                // platform listed by the first loop is therefore not added again.
                if(this.browser.params.containsKey(item.getString("itemId"))) {
                    continue;
                }
                CheckBox devItem = new CheckBox(this.browser.context);
                devItem.setText(item.getString("name"));
                devItem.setPadding(16, 16, 16, 16);
                // The initial state is set before the listener is attached, so this setChecked
                // does not run the update logic.
                if(this.browser.queryParams.has("platformItemIds")) {
                    try {
                        for(int j = 0; j < this.browser.queryParams.getJSONArray("platformItemIds").length(); j++) {
                            // getInt converts numeric strings, so string ids added by the first
                            // loop's listener still match.
                            if(item.getInt("itemId") == this.browser.queryParams.getJSONArray("platformItemIds").getInt(j)) {
                                devItem.setChecked(true);
                                break;
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                devItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        try {
                            // The array is created on the first toggle, so the put and the removal
                            // loop below always have one to work on.
                            if(!browser.queryParams.has("platformItemIds")) {
                                browser.queryParams.put("platformItemIds", new JSONArray());
                            }
                            if(b) {
                                ((JSONArray) browser.queryParams.getJSONArray("platformItemIds")).put(item.getInt("itemId"));
                                browser.params.put(item.getString("itemId"), item.getString("name"));
                            } else {
                                for(int i = 0; i < ((JSONArray) browser.queryParams.getJSONArray("platformItemIds")).length(); i++) {
                                    if (((JSONArray) browser.queryParams.getJSONArray("platformItemIds")).getInt(i) == item.getInt("itemId")) {
                                        ((JSONArray) browser.queryParams.getJSONArray("platformItemIds")).remove(i);
                                    }
                                }
                                browser.params.remove(item.getString("itemId"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                devicesListView.addView(devItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure nothing is added to the list.
     */
    @Override
    public void onFailure(JSONObject result) {
    }
}
