package app.itemscore2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.selmelio.genesis.R;

import app.alravan.AlraVanFragment;

// opens the post browser filtered by a tag
public class AlraVanClickListener implements View.OnClickListener {

    public final ItemScoreFragment.BreakdownTask loader;
    public final String postText;

    public AlraVanClickListener(ItemScoreFragment.BreakdownTask loader, String postText) {
        this.loader = loader;
        this.postText = postText;
    }

    @Override
    public void onClick(View v) {

        FragmentManager fragmentManager =
                ((AppCompatActivity) loader.context).getSupportFragmentManager();
        FragmentTransaction alraVanTransaction = fragmentManager.beginTransaction();

        AlraVanFragment alraVanFragment = new AlraVanFragment(new AlraVanFragment.Setup() {

            @Override
            public void setup(AlraVanFragment alraVan) {
                // The item id is read from the host activity's intent when setup runs, and the
                // tag is added before the refresh, so the first fetch is already filtered.
                alraVan.browser.setItemId(((AppCompatActivity) loader.context).getIntent().getStringExtra("itemId"));
                alraVan.browser.tags.put(postText);
                alraVan.browser.refreshPosts();
            }

        });

        alraVanTransaction.setCustomAnimations(R.anim.slide_up_in, R.anim.slide_down_out);
        alraVanTransaction.addToBackStack("alraVan");
        // Replaces the contents of itemTabScoreRoot; back returns to the score tab through the
        // "alraVan" back stack entry.
        alraVanTransaction.replace(R.id.itemTabScoreRoot, alraVanFragment, null);
        alraVanTransaction.commit();
    }
}
