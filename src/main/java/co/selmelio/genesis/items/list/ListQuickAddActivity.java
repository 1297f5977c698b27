/*
 * Hosts a screen with a toolbar and up button, reads the "itemId" extra from its launching intent,
 * and places a ListQuickAddSheet built with that id into the listQuickAddActivityFrag container.
 */
package co.selmelio.genesis.items.list;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.lists.ListQuickAddSheet;

import co.selmelio.genesis.R;
import co.selmelio.genesis.primaryActivity;

import java.util.Objects;

public class ListQuickAddActivity extends primaryActivity {

  public String itemId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_quick_add);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle("Select A List To Add To");
    // requireNonNull makes a missing action bar fail here rather than later.
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    itemId = getIntent().getStringExtra("itemId");
    ListQuickAddSheet bs = new ListQuickAddSheet(itemId);
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction fragTransaction = manager.beginTransaction();
    // replace removes any fragment already in the container, so a re-created activity shows one
    // new sheet.
    fragTransaction.replace(R.id.listQuickAddActivityFrag, bs, null);
    fragTransaction.commit();

  }
}
