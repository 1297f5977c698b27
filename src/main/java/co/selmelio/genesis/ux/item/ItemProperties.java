/*
 * Shows an item's voteable properties grouped into family rows. The constructor reads a default
 * button color from XML attributes. PropertiesLoadTask turns a response holding families and
 * properties objects into one row per family prefix, puts a button for each property into the row
 * matching its key prefix, then attaches the rows to this container in onPostExecute. Each button
 * gets a VoteClickListener that reads the item id, context and default color through the task.
 */
package co.selmelio.genesis.ux.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ItemProperties extends LinearLayout {

    public Context context;

    public int defaultColor = 0;

    public ItemProperties(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppUtils.VOTE_ATTRS);
        // Index 0 of VOTE_ATTRS gives the color for buttons with zero votes; it falls back to 0
        // when the attribute is absent.
        defaultColor = typedArray.getColor(0, 0);
        typedArray.recycle();
    }

    // Async task to load properties
    public static final class PropertiesLoadTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<ItemProperties> propertiesRef;
        public JSONObject json;
        public Context context;
        private List<LinearLayout> views = new ArrayList<>();
        public String itemId;
        public ItemProperties container;
        public Map<String, LinearLayout> familyRows = new HashMap<>(); // family name to its row layout
        public Map<String, Integer> familyIds = new HashMap<>();

        public PropertiesLoadTask(ItemProperties container, String itemId, Context context, JSONObject json) {
            this.json = json;
            this.context = context;
            this.propertiesRef = new WeakReference<>(container);
            this.itemId = itemId;
            this.container = container;
        }

        public Void doInBackground(Void... voids) {
            try {
                JSONObject families = json.getJSONObject("families");
                Iterator liter = families.keys();

                while(liter.hasNext()) {
                    String family = (String) liter.next();
                    LinearLayout famLayout = new LinearLayout(context);
                    View.inflate(context, R.layout.game_property_row, famLayout);
                    TextView famName = famLayout.findViewById(R.id.gamePropertyFamily);
                    famName.setText(families.getString(family));
                    Integer id = View.generateViewId();
                    famLayout.setId(id);
                    familyIds.put(family, id);
                    String familyName = family.split("_")[0]; // keys sharing the part before "_" belong in the same family
                    // Keys with the same prefix share one familyName, so whichever is iterated
                    // later replaces the earlier row: size_a and then size_b leave only size_b's
                    // row.
                    familyRows.put(familyName, famLayout);
                }

                Log.i("ITEMPROPS", "FamIds: " + familyIds.toString());
                JSONObject properties = json.getJSONObject("properties");
                Iterator iter = properties.keys();

                while(iter.hasNext()) {
                    String key = (String) iter.next();
                    JSONObject jsonValue = properties.getJSONObject(key);
                    // A property key such as size_2 goes into the row stored under size; if no row
                    // exists, the null from familyRows.get throws and the catch stops the
                    // remaining properties.
                    String familyName = key.split("_")[0]; // keys sharing the part before "_" belong in the same family
                    // Create a property item and place it in the family layout
                    LinearLayout item = new LinearLayout(propertiesRef.get().context);
                    View.inflate(propertiesRef.get().context, R.layout.game_property_item, item);
                    Button button = item.findViewById(R.id.gamePropertyButton);
                    button.setText(jsonValue.getString("name"));
                    button.setOnClickListener(new VoteClickListener(this, key, item, familyName));
                    // With zero votes the button gets defaultColor and the count text stays as the
                    // layout sets it; otherwise the count shows as +N, so 3 becomes +3.
                    if (jsonValue.getInt("votes") == 0) {
                        button.setBackgroundColor(propertiesRef.get().defaultColor);
                    } else {
                        TextView score = item.findViewById(R.id.gamePropertyVoteCount);
                        score.setText("+" + jsonValue.getString("votes"));
                    }
                    familyRows.get(familyName).<LinearLayout>findViewById(R.id.gamePropertyRowItems).addView(item);
                }
            } catch(Exception ex) {
                // A parse failure is printed and ends the loops, but rows built before it are
                // still attached in onPostExecute.
                ex.printStackTrace();
            }

            return null;
        }

        public void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            // onPostExecute runs on the main thread, so rows are attached only after all building
            // is done; HashMap iteration means row order need not follow the JSON order.
            for(Map.Entry<String, LinearLayout> layout : familyRows.entrySet()) {
                container.addView(familyRows.get(layout.getKey()));
            }
        }

    }
}
