/*
 * Loads per-type settings from the raw JSON resource b_types and answers two questions about them:
 * which item sort order a type uses, and whether a type's browser shows a given button. The
 * constructor reads the whole resource, parses it as an array of objects, and indexes each object
 * by its "bType" string in configs. getSort and hasBrowserButton only read that map. Both fall
 * back to a default when a type is absent.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.browser.ButtonPatterns;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.ItemBrowser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemTypeConfig {
    /**
     * Keyed by each object's "bType" value. If two objects share a bType, the later one replaces
     * the earlier.
     */
    public Map<String, JSONObject> configs = new HashMap<>();

    public ItemTypeConfig(Context context) {
        try {
            InputStream is = context.getResources().openRawResource(R.raw.b_types);
            // The resource is read in chunks of 1024 chars. Each read appends only char_count
            // chars, so a short last chunk adds no stale data.
            final int i = 1024;
            char[] chars = new char[i];
            StringBuilder sb = new StringBuilder();
            Reader readerl = new InputStreamReader(is, "UTF-8");
            while (true) {
                // Reader.read returns -1 at end of stream. That is the only way out of this loop.
                int char_count = readerl.read(chars, 0, i);
                if (char_count < 0) {
                    break;
                }
                sb.append(chars, 0, char_count);
            }
            JSONArray types = new JSONArray(sb.toString());
            for (int j = 0; j < types.length(); j++) {
                JSONObject type = types.getJSONObject(j);
                configs.put(type.getString("bType"), type);
            }
            readerl.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("GSCONFIGI", configs.toString());

    }

    public ItemBrowser.SortType getSort(String bType) {
        // Returned when the type is unknown, has no "sort" key, or names no SortType constant;
        // valueOf throws for an unknown name and the catch keeps this default.
        ItemBrowser.SortType sort = ItemBrowser.SortType.updated;
        if (configs.get(bType) == null) {
            return sort;
        }
        try {
            if (configs.get(bType).has("sort")) {
                sort = ItemBrowser.SortType.valueOf(configs.get(bType).getString("sort"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sort;
    }

    public boolean hasBrowserButton(String bType, int id) {
        if (configs.get(bType) == null) {
            Log.w("MAMMON_MACHINE_CONFIG", "Tried to load a type " + bType + " but it has no configuration! Using defaults...");
            return false;
        }
        try {
            if (!configs.get(bType).has("browserButtons")) {
                Log.w("MAMMON_MACHINE_CONFIG", "Tried to load a type " + bType + " but there are no browserButtons defined!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONArray bState = configs.get(bType).getJSONArray("browserButtons");
            for (int i = 0; i < bState.length(); i++) {
                String type = bState.getString(i);
                // String.matches needs the whole entry to match the pattern from
                // ButtonPatterns.forId, so a partial match does not count.
                if (type.matches(ButtonPatterns.forId(id))) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;


    }


}
