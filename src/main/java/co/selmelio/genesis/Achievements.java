/*
 * Shows the achievements of the user id the ApiClient reports, in an AchievementList, with an up
 * arrow that closes the screen.
 */
package co.selmelio.genesis;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;

import co.selmelio.genesis.ux.Achievements.AchievementList;

/**
 * The signed-in user's achievements, opened from the navigation drawer.
 */
public class Achievements extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        setTitle("Your Achievements");
        // The action bar can be absent, for example under a theme without one; the up arrow is
        // then simply not shown.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ignored) {}

        ApiClient client = new ApiClient(getApplicationContext());
        AchievementList achievementList = (AchievementList) findViewById(R.id.achievementsList);
        // The list loads itself for the given id.
        achievementList.loadAchievements(client.getUserId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the up arrow
        finish();
        return true;
    }
}
