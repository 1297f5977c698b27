/*
 * Shows the current user rankings in a RecyclerView, loaded through a FollowingController. The
 * controller's users list is handed to a LeaderboardAdapter, and that adapter is stored on the
 * controller. A FollowingResponseHandler built from the same controller is attached before the
 * leaderboard endpoint is read. The menu offers a help entry that opens the FAQ screen.
 */
package co.selmelio.genesis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import userlist.LeaderboardAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.social.FollowingController;
import app.social.FollowingResponseHandler;

public class UserLeaderboards extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_leaderboards);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // If there is no action bar, the exception skips the analytics event as well, because both
        // steps share one ignored catch.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            FirebaseAnalytics mFirebaseAnalytics= FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("viewLeaderboard", "View Leaderboard");
            mFirebaseAnalytics.logEvent("UserLeaderboards", bundle);
        } catch (Exception ignored) {}

        setTitle("Current Rankings");

        FollowingController controller = new FollowingController(getApplicationContext());

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.userLeaderboardItems);
        // The adapter is built on the controller's own users list and stored on the controller
        // before the handler is created from that controller.
        controller.adapter = new LeaderboardAdapter(controller.users,controller.appContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(controller.appContext);

        recyclerView.setAdapter(controller.adapter);
        recyclerView.setLayoutManager(layoutManager);

        controller.responseListener = new FollowingResponseHandler(controller);
        Context context = controller.appContext;
        // The read starts only after the adapter, layout manager and response listener are in
        // place.
        controller.readApi(context, "user/leaderboard/get.php");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_leaderboards_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.userLeaderboardHelp:
                primaryActivity obj = new primaryActivity();
                Intent intent = new Intent(this,FAQ.class);
                // The FAQ screen gets the questions as a string array and the title as a resource
                // id (an int), not as text.
                intent.putExtra("resource", getResources().getStringArray(R.array.faq_user_leaderboards_questions));
                intent.putExtra("title", R.string.faq_user_leaderboards_title);
                startActivity(intent);
                break;
            // Any other item, the up arrow included, closes the screen.
            default:
                finish();
        }
        return true;
    }
}
