/*
 * Click handler for a tag family row. It replaces the score tab's container with a new
 * AlraVanFragment. That fragment's setup callback points the browser at the current item and loads
 * it with every tag the TagPool lists for the clicked family. The transaction uses slide
 * animations and joins the back stack, so Back returns to the score view.
 */
package app.itemscore2;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.alravan.AlraVanFragment;
import app.tags2.TagPool;

import base.BaseActivity;

import co.selmelio.genesis.R;

import java.util.ArrayList;

public class TagTabOpener implements View.OnClickListener {
    public final ItemScoreFragment.BreakdownTask loader;
    public final TagPool categories;
    public final String tagName;

    public TagTabOpener(ItemScoreFragment.BreakdownTask pLoader, TagPool pCats, String pTagName) {
        loader = pLoader;
        categories = pCats;
        tagName = pTagName;
    }

    @Override
    public void onClick(View v) {
        // loader.context must be a BaseActivity; any other context throws ClassCastException.
        FragmentManager ft = ((BaseActivity) loader.context).getSupportFragmentManager();
        FragmentTransaction ap = ft.beginTransaction();

        AlraVanFragment tabFrag = new AlraVanFragment(new AlraVanFragment.Setup() {

            @Override
            public void setup(AlraVanFragment tab) {
                // The item id comes from the activity's intent extra "itemId", not from the
                // fragment arguments.
                tab.browser.setItemId(((BaseActivity) loader.context).getIntent().getStringExtra("itemId"));
                TagPool pool = TagTabOpener.this.categories;
                // The family name is lowercased with the default locale before the familyTags
                // lookup. An unknown family leaves the list empty, and the browser refreshes with
                // no added tags.
                String family = tagName.toLowerCase();
                // collect every tag belonging to the clicked family
                ArrayList categories = new ArrayList<>();
                if (pool.familyTags.get(family) != null) {
                    categories.addAll(pool.familyTags.get(family));
                }
                // Tags are appended to the browser's existing tags array. Each entry must be a
                // String, or the cast throws.
                for(int x = 0; x < categories.size(); x++) {
                    tab.browser.tags.put((String) categories.get(x));
                }
                Log.i("CATEGORIESFOUND", categories.toString());
                tab.browser.refreshPosts();
            }

        });

        ap.setCustomAnimations(R.anim.slide_up_in, R.anim.slide_down_out);
        ap.addToBackStack("alraVan");

        ap.replace(R.id.itemTabScoreRoot, tabFrag, null);
        ap.commit();
    }
}
