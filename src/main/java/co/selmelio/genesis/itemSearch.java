/*
 * Builds search parameters from the launching intent's extras, sets a matching title, and hands
 * the parameters and the result recycler view to an ItemBrowserLoader for the item search
 * endpoint. Each optional extra (query or guess text, tags, type, item-type match, release day)
 * adds its JSON field only when present. The first page is always requested.
 */
package co.selmelio.genesis;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.itembrowser.ItemBrowserLoader;
import reporting.ErrorReporter;

public class itemSearch extends primaryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Null when the intent has no "query" extra; the title then stays plain "Search".
        String searchTerm = getIntent().getStringExtra("query");
        String encoded;
        try {
            // q goes in the JSON body as typed; without a "query" encoded stays null and the
            // "guess" branch below supplies q.
            encoded = searchTerm;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            encoded = searchTerm;
        }

        ItemBrowserLoader loader = new ItemBrowserLoader(this);
        String title;
        if (searchTerm == null) {
            title = "Search";
        } else {
            title = "Search: ".concat(searchTerm);
        }

        JSONObject searchParams = new JSONObject();

        if (getIntent().hasExtra("tags")) {
            // Tags are sent as a JSON array and also appended to the title, so query "zelda" with
            // tags rpg and nes gives "Search: zelda Tags: #rpg #nes ".
            String tags[] = getIntent().getStringArrayExtra("tags");
            try {
                JSONArray tagsArray = new JSONArray();
                for (int i = 0; i < tags.length; i++) {
                    tagsArray.put(tags[i]);
                }
                searchParams.put("tags", tagsArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String subtitle = " Tags: ";
            for(int j=0; j<tags.length; j++){
                subtitle = subtitle.concat("#" + tags[j] + " ");
            }
            title = title.concat(subtitle);
        }

        setTitle(title);

        // A typed query takes precedence, and "guess" is read only when there is no query.
        if (encoded != null) {
            try {
                // q carries the query as typed, as does a "guess".
                searchParams.put("q", encoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (getIntent().hasExtra("guess")) {
                try {
                    searchParams.put("q", getIntent().getStringExtra("guess"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(getIntent().hasExtra("type")){
            try{
                // The "type" extra is sent under the key bType.
                searchParams.put("bType", getIntent().getStringExtra("type"));
            } catch (Exception e) {e.printStackTrace();}
        }

        if (getIntent().hasExtra("matchItemType")) {
            try {
                searchParams.put("matchItemType", getIntent().getStringExtra("matchItemType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getIntent().hasExtra("releaseDay")) {
            try {
                searchParams.put("releaseDay", getIntent().getStringExtra("releaseDay"));
                // This replaces the whole title built above, so the query and tags no longer show
                // when a release day is given.
                setTitle("Released On: " + getIntent().getStringExtra("releaseDay"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Paging starts at page one, sent as the string "1" rather than a number.
            searchParams.put("pageNo", "1");
        } catch (Exception e) {
        }

        Log.i("GSAAPI TAGS", searchParams.toString());
        // The loader receives the endpoint path and the finished parameter object; nothing is
        // added to searchParams after this call.
        loader.loadBrowser((RecyclerView) findViewById(R.id.itemSearchRecyclerView), "/item/search/index.php", searchParams);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.item_search, menu);
        return true;
    }

    /**
     * The superclass handling runs, then every item is reported as handled; unlike the other
     * screens, this one does not finish here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);


        return true;
    }
}
