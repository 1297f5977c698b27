/*
 * Shows an item's score history by hosting an ItemScoreFragment whose arguments carry the itemId
 * intent extra, under a toolbar with Up enabled and an FAQ menu. The FAQ item opens the FAQ screen
 * with the score-history questions, other menu items including home finish the activity, and Up
 * behaves like Back.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.itemscore2.ItemScoreFragment;
import base.BaseActivity;

public class ItemStatChart extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_stat_chart);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Score History & Details");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        FragmentManager pFragmentManager = getSupportFragmentManager();
        FragmentTransaction pTransaction = pFragmentManager.beginTransaction();
        String itemId = getIntent().getStringExtra("itemId");
        Fragment itemChart = new ItemScoreFragment();
        Bundle params = new Bundle();
        params.putString("itemId", itemId);
        itemChart.setArguments(params);
        // The fragment is placed only on first creation; after recreation the fragment manager
        // restores the fragment that was already added.
        if (savedInstanceState == null) {
            pTransaction.replace(R.id.startChartMain, itemChart, null);
            pTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.faq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menuFAQ) {
            Intent i = new Intent(this, FAQ.class);
            i.putExtra("resource", getResources().getStringArray(R.array.faq_score_history_questions));
            // The title is passed as a string resource id, an int, rather than as resolved text.
            i.putExtra("title", R.string.faq_score_history_title);
            startActivity(i);
        } else {
            finish();
        }

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as a Back press rather than navigating to a parent activity.
        onBackPressed();
        return true;
    }
}
