/*
 * Shows a list of items similar to the one whose "itemId" and "itemName" extras started this
 * screen. It configures the layout's ItemBrowser, sets its empty-result title and message, and
 * starts loading it from the similar-items search path before setting up the toolbar. The up arrow
 * in the toolbar acts like the back button.
 */
package co.selmelio.genesis;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.selmelio.genesis.ux.item.ItemBrowser;

public class SimilarItems extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_items);

        ItemBrowser itemBrowser = (ItemBrowser) findViewById(R.id.similarItemsBrowser);
        // The loader's prefetch and the bottom bar are switched off before loadBrowser runs, so
        // the first load already uses these settings.
        itemBrowser.loader.prefetchEnabled = false;
        itemBrowser.setBottomBarVisible(false);

        String nothing_found_title = itemBrowser.getResources().getString(R.string.item_browser_not_found_similar_title);
        itemBrowser.nothingFoundMessage = itemBrowser.getResources().getString(R.string.item_browser_not_found_similar_message);
        itemBrowser.nothingFoundTitle = nothing_found_title;
        // The item id is concatenated as-is into the path; if the extra is absent, Java string
        // concatenation yields "itemId=null".
        itemBrowser.loadBrowser("/item/search/similar.php?itemId="+getIntent().getStringExtra("itemId"),itemBrowser.queryParams);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // A missing "itemName" extra gives the title "Similar to null".
        setTitle("Similar to "+getIntent().getStringExtra("itemName"));
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
