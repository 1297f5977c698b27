/*
 * Click handler for an item's tag preview. It shows an ItemTagFragment in the drawer layout, or
 * starts ItemTagEditActivity when that fails. The activity is read from the task's weak header
 * reference at click time.
 */
package co.selmelio.genesis.items;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.browse.GameItem;
import base.BaseActivity;

import co.selmelio.genesis.ItemTagEditActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.R.id;
import co.selmelio.genesis.items.tags.ItemTagFragment;

public class TagEditClickListener implements View.OnClickListener {

    public final ItemHeader.HeaderLoadTask header;
    public final GameItem item;

    public TagEditClickListener(ItemHeader.HeaderLoadTask header, GameItem item) {
        this.header = header;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        try {
            ItemTagFragment fragment = new ItemTagFragment(item.itemId);
            FragmentManager fragmentManager = ((BaseActivity) header.headerRef.get().activity).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The "posttag" tag keeps a second click from stacking another fragment while one is
            // present, and the back stack entry lets the back button close it.
            if (null == ((BaseActivity) header.headerRef.get().activity).getSupportFragmentManager().findFragmentByTag("posttag")) {
                Log.i("ITEMHEADER", "Replace fragment");
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_top);

                fragmentTransaction.replace(id.viewItemDrawerLayout, fragment, "posttag");
                fragmentTransaction.addToBackStack("posttag");

                fragmentTransaction.commit();
            } else {
                Log.i("ITEMHEADER", "already added fragment");
            }

        } catch (Exception e) {
            // Any exception while building the transaction, such as a ClassCastException when the
            // activity is not a BaseActivity, falls back to the standalone editor with the same
            // itemId extra.
            Intent intent = new Intent(header.headerRef.get().activity, ItemTagEditActivity.class);
            intent.putExtra("itemId", item.itemId);

            this.header.headerRef.get().activity.startActivity(intent);
            e.printStackTrace();
        }
    }
}
