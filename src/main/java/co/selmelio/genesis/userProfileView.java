/*
 * Shows one user's profile page. The user comes from the launching intent's "user" extra or,
 * without one, from a profile deep link. onCreate hands the name to ProfileHeader, whose callbacks
 * fill the big header image and the name line. It also builds eight tab fragments in a pager and
 * sets up the navigation drawer inherited from primaryActivity. The options menu offers an edit
 * action only when the shown profile belongs to the signed-in user. onStart and onStop begin and
 * end an app-indexing view action around the page's visible lifetime.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiClient;

import app.profile.tabs.AchievementsTabFragment;
import app.profile.tabs.BacklogTabFragment;
import app.profile.tabs.CommentsTabFragment;
import app.profile.tabs.FollowedTabFragment;
import app.profile.tabs.FollowingTabFragment;
import app.profile.tabs.FragmentTitlePagerAdapter;
import app.profile.tabs.ListsTabFragment;
import app.profile.tabs.PostsTabFragment;
import app.profile.tabs.ProfileInfoTabFragment;

import app.images.ImageLoader;

import co.selmelio.genesis.profile.ProfileHeader;

import com.google.android.material.tabs.TabLayout;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.IndexableBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class userProfileView extends primaryActivity {

    /**
     * Set once in onCreate and reused by onResume to reload the same profile.
     */
    public String userName;
    public ProfileHeader profileHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_view);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getIntent().hasExtra("user")) {
            userName = getIntent().getStringExtra("user");
        } else { //Opened from a profile link
            String deepLink = getIntent().getData().toString();
            // Takes the characters between "profile/" and the next "/". For example,
            // ".../profile/abc-123/" gives "abc-123". A link without the trailing slash, or with
            // other characters in the name, does not match.
            Pattern compiledPattern = Pattern.compile("profile/([a-zA-Z0-9\\-]+)/");
            Matcher matcher = compiledPattern.matcher(deepLink);
            if (matcher.find()) {
                userName = matcher.group(1);
            } else {
                // An empty name is still passed to analytics and to loadProfile below.
                userName = "";
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("user", userName);
        // The analytics field is inherited from primaryActivity.
        analytics.logEvent("viewProfile", bundle);

        //Set an empty title while the profile loads
        setTitle("");

        profileHeader = (ProfileHeader) findViewById(R.id.userProfileHeader);
        // The header image is shown in the page's own image view; without one, a bundled image is shown instead.
        profileHeader.setOnProfileHeaderImageListener(new ProfileHeader.ProfileHeaderImageListener() {
            @Override
            public void onImageLoaded(String imageUrl) {
                // The placeholder is shown until the image at imageUrl has loaded.
                ImageLoader.getInstance().load(userProfileView.this, (ImageView) findViewById(R.id.userProfileHeaderImageMain), imageUrl, R.mipmap.ic_placeholder_big_foreground);
            }

            @Override
            public void onSetDefault() {
                ImageView userProfileMainImage = (ImageView) findViewById(R.id.userProfileHeaderImageMain);
                Drawable drawable = getDrawable(R.mipmap.gswarp2);
                userProfileMainImage.setImageDrawable(drawable);
            }
        });
        profileHeader.setProfileDataListener(new ProfileHeader.ProfileDataListener() {
            @Override
            public void onProfileLoaded(JSONObject result) {
                Log.i("NOPROFILE", result.toString());
                // Both callbacks write the same line; for the username "sam" it reads "sam's
                // profile". A missing "username" key only prints a stack trace, and the previous
                // text stays.
                try {
                    ((TextView) findViewById(R.id.userProfileName)).setText(result.getString("username") + "'s profile");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNewProfile(JSONObject profile) {
                try {
                    ((TextView) findViewById(R.id.userProfileName)).setText(profile.getString("username") + "'s profile");
                    Log.w("PROFILEDATA", profile.getString("username"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // On first launch onResume follows and calls loadProfile again with false, so the header
        // is requested twice.
        profileHeader.loadProfile(this, userName, true);

        ViewPager viewPager = (ViewPager)findViewById(R.id.tabPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        FragmentTitlePagerAdapter pagerAdapter = new FragmentTitlePagerAdapter(getSupportFragmentManager());

        PostsTabFragment postsTabFragment = new PostsTabFragment();
        pagerAdapter.fragments.add(postsTabFragment);
        pagerAdapter.titles.add("Posts");
        AchievementsTabFragment achievementsTabFragment = new AchievementsTabFragment();
        pagerAdapter.fragments.add(achievementsTabFragment);
        pagerAdapter.titles.add("Achievements");
        CommentsTabFragment commentsTabFragment = new CommentsTabFragment();
        pagerAdapter.fragments.add(commentsTabFragment);
        pagerAdapter.titles.add("Comments");
        BacklogTabFragment backlogTabFragment = new BacklogTabFragment();
        pagerAdapter.fragments.add(backlogTabFragment);
        pagerAdapter.titles.add("Backlog");
        ProfileInfoTabFragment profileInfoTabFragment = new ProfileInfoTabFragment();
        pagerAdapter.fragments.add(profileInfoTabFragment);
        pagerAdapter.titles.add("Profile");
        ListsTabFragment listsTabFragment = new ListsTabFragment();
        pagerAdapter.fragments.add(listsTabFragment);
        pagerAdapter.titles.add("Lists");
        FollowedTabFragment followedTabFragment = new FollowedTabFragment();
        pagerAdapter.fragments.add(followedTabFragment);
        pagerAdapter.titles.add("Following");
        FollowingTabFragment followingTabFragment = new FollowingTabFragment();
        pagerAdapter.fragments.add(followingTabFragment);
        pagerAdapter.titles.add("Followers");
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs keep their
        // loaded content while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);


        //Set up the navigation drawer
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.profileDrawerLayout);
        drawerLayout.addDrawerListener(
                new ActionBarDrawerToggle(
                        this, drawerLayout, toolbar, R.string.Open, R.string.Close));

        int navigationViewId = R.id.navView;
        int drawerLayoutId = R.id.profileDrawerLayout;
        int toolbarId = R.id.toolbar;
        // The inherited drawer setup is given the IDs from this layout rather than looking them up
        // itself.
        setupNavigationDrawer(navigationViewId, drawerLayoutId, toolbarId);

        //And load in the default navigation items
        addNavItem(R.menu.main_nav_menu_view_profile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        final ApiClient apiClient = new ApiClient(getApplicationContext());
        String username = apiClient.getUsername();
        String userId = apiClient.getUserId();
        Intent startingIntent = getIntent();

        // Only show the edit menu on the user's own profile
        if (username != null && startingIntent.hasExtra("user") && username.toLowerCase().equals(startingIntent.getStringExtra("user").toLowerCase()) && username.length() > 0
                || startingIntent.hasExtra("user") && userId.equals(startingIntent.getStringExtra("user"))) {
            inflater.inflate(R.menu.user_profile_view_own, menu);
        }

        // Returning true shows the menu even when nothing was inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.userProfileEdit) {
            ApiClient apiClient = new ApiClient(getApplicationContext());
            Intent intent = new Intent(userProfileView.this, UserProfileEditor.class);
            // The editor is given the signed-in user's name, not the userName field; the edit item
            // is only offered on the user's own profile.
            intent.putExtra("user", apiClient.getUsername()); //Set the user
            intent.putExtra("fromProfile", "yes");
            startActivity(intent);
        }

        // Returns true for every item, so the event is always treated as handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ProfileHeader) findViewById(R.id.userProfileHeader)).loadProfile(this, userName, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Register this profile page for app indexing
        FirebaseAppIndex contentIndex = FirebaseAppIndex.getInstance(this);
        Indexable[] entries = new Indexable[1];
        IndexableBuilder<?> builder = new Indexable.Builder();
        builder.setName("userProfileView");
        // The index entry and the view action use one fixed URL and name for every profile, not
        // the shown user's.
        builder.setUrl("http://profiles.example/profile/");
        entries[0] = builder.build();
        contentIndex.update(entries);
        FirebaseUserActions.getInstance(this).start(Actions.newView("userProfileView", "http://profiles.example/profile/"));
    }

    @Override
    public void onStop() {
        // Ends the view action begun in onStart with an identical action, so the two calls pair
        // up.
        FirebaseUserActions.getInstance(this).end(Actions.newView("userProfileView", "http://profiles.example/profile/"));
        super.onStop();
    }
}
