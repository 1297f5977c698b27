package app.itemscore2;

import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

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
                ((f.g_2) loader.context).q();
        BackStackRecord alraVanTransaction = new BackStackRecord(fragmentManager);

        AlraVanFragment alraVanFragment = new AlraVanFragment(new AlraVanFragment.AlraVanSetup() {

            @Override
            public void configure(AlraVanFragment alraVan) {
                // The item id is read from the host activity's intent when configure runs, and the
                // tag is added before the refresh, so the first fetch is already filtered.
                alraVan.alraVan.setItemId(((f.g_2) loader.context).getIntent().getStringExtra("itemId"));
                alraVan.alraVan.tags.put(postText);
                alraVan.alraVan.refreshPosts();
            }

        });

        alraVanTransaction.setCustomAnimations(R.anim.slide_up_in, R.anim.slide_down_out);
        alraVanTransaction.addToBackStack("alraVan");
        // Replaces the contents of itemTabScoreRoot; back returns to the score tab through the
        // "alraVan" back stack entry.
        alraVanTransaction.i(R.id.itemTabScoreRoot, alraVanFragment, null);
        alraVanTransaction.n();
    }
}
