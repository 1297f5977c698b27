/*
 * Holds the tag display state shared across the app: a cached PostTagItem per lowercased tag, each
 * tag's family, and each family's tags. TagFamilyCallback fills these maps. getItem and familyOf
 * read them, and they fall back to the family "Other" for tags the pool does not know.
 */
package app.tags2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import co.selmelio.genesis.posts.tags.PostTagItem;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class TagPool {
    /**
     * Created on the first getInstance call. Later calls ignore their context argument and return
     * this one.
     */
    public static TagPool instance;
    public HashMap<String, PostTagItem> tagItems = new HashMap<>();
    public HashMap<String, String> tagFamilies = new HashMap<>();
    public HashMap<String, ArrayList<String>> familyTags = new HashMap<>();
    public Context context;

    public TagPool(Context context) {
        this.context = context;
    }

    public static TagPool getInstance(Context context) {
        if (instance == null) {
            instance = new TagPool(context);
        }
        return instance;
    }

    public int colorFor(String family) {
        // Needs at least three bytes. Example: "Other" gives 'o' 111, 't' 116 and 'h' 104, so r =
        // 140, g = 190 and b = 70.
        byte[] stringBytes = family.toLowerCase().getBytes();
        ByteBuffer bytes = ByteBuffer.wrap(stringBytes);
        int r = (bytes.get(0) - 97) * 10;
        int g = (bytes.get(1) - 97) * 10;
        int b = (bytes.get(2) - 97) * 10;
        Log.i("TAGPOOL", "FAM: " + family + " BYTES: " + r + " " + g + " " + b);
        return Color.rgb(r, g, b);
    }

    public String familyOf(String tag) {
        String family;
        tag = tag.toLowerCase();
        if (tagFamilies.get(tag) != null) {
            family = tagFamilies.get(tag);
        } else {
            // Unknown tags, including all tags before TagFamilyCallback has run, are reported as
            // family "Other".
            family = "Other";
        }
        return family;
    }

    public PostTagItem getItem(String tag) {
        tag = tag.toLowerCase();
        Log.i("POSTTAGPOOL", "Initialized: " + tagItems.size());
        if (tagItems.get(tag) != null) {
            return tagItems.get(tag);
        }

        // An unknown tag gets an "Other"-coloured item, which is cached, so later calls return the
        // same instance.
        PostTagItem item = new PostTagItem(context);
        item.setTagColor(colorFor("Other"));
        item.setTagText(tag);
        tagItems.put(tag, item);
        return item;

    }
}
