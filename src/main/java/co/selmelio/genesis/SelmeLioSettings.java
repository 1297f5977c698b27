/*
 * The settings screen: three setting fragments in a ViewPager whose tabs take their labels from
 * the adapter's titles. The "tab" extra picks the starting tab by matching a title, ignoring case.
 */
package co.selmelio.genesis;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.profile.tabs.FragmentTitlePagerAdapter;
import app.settings.BacklogSettingsFragment;
import app.settings.BrowserSettingsFragment;
import app.settings.NotificationSettingsFragment;

import base.BaseActivity;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's settings in tabs: general and browser settings, notifications and the backlog. The
 * optional "tab" extra opens the tab of that title, e.g. "notifications".
 */
public class SelmeLioSettings extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selme_lio_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = findViewById(R.id.selmeLioSettingsTabLayout);
        ViewPager viewPager = findViewById(R.id.selmeLioSettingsViewPager);
        // fragments and titles are parallel lists, so each add to one must be paired with an add
        // to the other at the same index, in tab order.
        FragmentTitlePagerAdapter adapter = new FragmentTitlePagerAdapter(getSupportFragmentManager());
        adapter.fragments.add(new BrowserSettingsFragment());
        adapter.titles.add("General");
        adapter.fragments.add(new NotificationSettingsFragment());
        adapter.titles.add("Notifications");
        adapter.fragments.add(new BacklogSettingsFragment());
        adapter.titles.add("Backlog");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Without the extra, tab is null and equalsIgnoreCase returns false for every title, so
        // the pager stays on the first tab.
        String tab = getIntent().getStringExtra("tab");
        for (int i = 0; i < adapter.titles.size(); i++) {
            // Example: "notifications" matches "Notifications" at index 1. The titles are all
            // different, so at most one index matches.
            if (adapter.titles.get(i).equalsIgnoreCase(tab)) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, and any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
