/*
 * Hosts an ItemTagFragment for the itemId intent extra, placed into the root view with
 * slide-from-top animations and recorded on the back stack under "posttag", so the first Back pops
 * the fragment with its exit animation instead of closing the activity.
 */
package co.selmelio.genesis;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import co.selmelio.genesis.items.tags.ItemTagFragment;

public class ItemTagEditActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_tag_edit);
        ItemTagFragment fragment = new ItemTagFragment(getIntent().getStringExtra("itemId"));
        FragmentManager pFragmentManager = getSupportFragmentManager();
        FragmentTransaction pTransaction = pFragmentManager.beginTransaction();
        pTransaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_top);
        pTransaction.replace(R.id.itemTagEditActivityRoot, fragment, "posttag");
        pTransaction.addToBackStack("posttag");
        pTransaction.commit();
        setTitle("Edit Item Tags");
    }
}
