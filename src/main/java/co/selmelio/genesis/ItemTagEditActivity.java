package co.selmelio.genesis;

import android.os.Bundle;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.b_2;

import base.BaseActivity;

import co.selmelio.genesis.items.tags.ItemTagFragment;

public class ItemTagEditActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_tag_edit);
        // The id comes straight from the "itemId" extra and is null if that extra is absent.
        ItemTagFragment fragment = new ItemTagFragment(getIntent().getStringExtra("itemId"));
        a0_2 pFragmentManager = getSupportFragmentManager();
        b_2 pTransaction = new b_2(pFragmentManager);
        pTransaction.k(R.anim.enter_from_top, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_top);
        // "posttag" is passed again on the next line; keep both strings the same if renamed.
        pTransaction.i(R.id.itemTagEditActivityRoot, fragment, "posttag");
        pTransaction.d("posttag");
        pTransaction.n();
        setTitle("Edit Item Tags");
    }
}
