/*
 * Routes drawer menu selections to screens and actions. Each selection first goes to the host's
 * optional navigationListener, then the drawer closes, then the item id picks one branch. Most
 * branches start an activity from the host activity, and some run only after
 * session.requireLoginActivity returns true. Feedback opens a text dialog, Rate opens the store
 * listing and Share opens a chooser. Ids with no branch do nothing beyond closing the drawer.
 */
package app.drawer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.api.ApiClient;
import app.lists.ListQuickAddSheet;

import base.BaseActivity;

import co.selmelio.genesis.AboutSelmeLio;
import co.selmelio.genesis.Achievements;
import co.selmelio.genesis.CensusActivity;
import co.selmelio.genesis.SelmeLioSettings;
import co.selmelio.genesis.ItemListEditor;
import co.selmelio.genesis.ItemStatChart;
import co.selmelio.genesis.ListBrowserActivity;
import co.selmelio.genesis.LoginActivity;
import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;
import co.selmelio.genesis.itemBrowse;
import co.selmelio.genesis.posts.itemMakePost;
import co.selmelio.genesis.userNotificationsView;

import com.google.android.material.navigation.NavigationView;

//-------------------------------------------------------- Navigation item listener

public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Supplies the activity used for every intent, context and resource lookup, plus the optional
     * navigationListener.
     */
    public final NavMenuController host;
    public final DrawerLayout drawerLayout;
    /**
     * Used for the login checks on gated items and for the signed-in user's id.
     */
    public final ApiClient session;
    
    public NavigationItemListener(NavMenuController host, DrawerLayout drawerLayout, ApiClient session)
    {
        this.host = host;
        this.drawerLayout = drawerLayout;
        this.session = session;
    }
    
    @Override
    public final boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The host's listener sees the item before the drawer closes and before any branch runs.
        // Its return value is ignored.
        if (this.host.navigationListener != null)
        {
            // Forward the selection to the host's own listener first
            this.host.navigationListener.onNavigationItemSelected(item);
        }
        // Runs for every selection, including ids with no branch and gated items where the login
        // check fails.
        this.drawerLayout.closeDrawer(GravityCompat.START);
        if (id == R.id.mainNavListQuickAdd)
        {
            // getStringExtra returns null when the current screen was opened without an itemId
            // extra, and that null is passed to the sheet as is.
            String listId = this.host.activity.getIntent().getStringExtra("itemId");
            // The cast requires the host activity to be a BaseActivity; any other activity type
            // throws ClassCastException here.
            new ListQuickAddSheet(listId)
                    .show(
                            ((BaseActivity) this.host.activity)
                                    .getSupportFragmentManager(),
                            "listQuickAdd");
        } else if (id == R.id.itemBrowse)
        {
            Intent browseIntent = new Intent(this.host.activity, itemBrowse.class);
            browseIntent.putExtra("bType", "games");
            browseIntent.putExtra("title", "Browse All Games");
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainMenuBacklog)
        {
            // When the check returns false nothing opens. Each gated branch passes its own string
            // id.
            if (this.session.requireLoginActivity(this.host.activity,
                    R.string.login_is_required_backlog_manager))
            {
                Intent browseIntent = new Intent(this.host.activity, itemBrowse.class);
                // Same browser as the itemBrowse branch, but it also gets the signed-in user's id
                // under setBacklog.
                browseIntent.putExtra("setBacklog", this.session.getUserId());
                browseIntent.putExtra("bType", "games");
                this.host.activity.startActivity(browseIntent);
            }
        } else if (id == R.id.itemReleases)
        {
            Intent browseIntent = new Intent(this.host.activity, itemBrowse.class);
            // Like the itemBrowse branch, plus a path extra naming the releases endpoint and a
            // different title.
            browseIntent.putExtra("path", "item/browse/releases.php");
            browseIntent.putExtra("title", "All Video Game Releases");
            browseIntent.putExtra("bType", "games");
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavBrowsePlatforms)
        {
            Intent browseIntent = new Intent(this.host.activity, itemBrowse.class);
            Log.i("ITEMBROWSER", "Browse platforms");
            browseIntent.putExtra("bType", "platforms");
            browseIntent.putExtra("title", "Gaming Platforms");
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavBrowseLists)
        {
            Intent browseIntent = new Intent(this.host.activity, ListBrowserActivity.class);
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavEditLists)
        {
            Intent browseIntent = new Intent(this.host.activity, ItemListEditor.class);
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavGroupPost)
        {
            Intent browseIntent = new Intent(this.host.activity, itemMakePost.class);
            // The item id is copied only when the current screen has one, so the post screen can
            // open with or without an item.
            if (this.host.activity.getIntent().hasExtra("itemId"))
            {
                browseIntent.putExtra("itemId", this.host.activity.getIntent().getStringExtra("itemId"));
            }
            // With SINGLE_TOP, an itemMakePost already at the top of the task receives this intent
            // through onNewIntent instead of a second copy being stacked.
            browseIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavHome)
        {
            Intent browseIntent = new Intent(this.host.activity, MainActivity.class);
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavLogin)
        {
            Intent browseIntent = new Intent(this.host.activity, LoginActivity.class);
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavCensus)
        {
            Intent browseIntent = new Intent(this.host.activity, CensusActivity.class);
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavNotificaitons)
        {
            if (this.session.requireLoginActivity(this.host.activity,
                    R.string.login_is_required_view_notifications))
            {
                Intent browseIntent = new Intent(this.host.activity, userNotificationsView.class);
                this.host.activity.startActivity(browseIntent);
            }
        } else if (id == R.id.mainNavProfileEdit)
        {
            if (this.session.requireLoginActivity(this.host.activity,
                    R.string.login_is_required_edit_profile))
            {
                Intent browseIntent = new Intent(this.host.activity, UserProfileEditor.class);
                this.host.activity.startActivity(browseIntent);
            }
        } else if (id == R.id.mainNavAchievements)
        {
            if (this.session.requireLoginActivity(this.host.activity,
                    R.string.login_is_required_achievements))
            {
                Intent browseIntent = new Intent(this.host.activity, Achievements.class);
                this.host.activity.startActivity(browseIntent);
            }
        } else if (id == R.id.mainNavSettings)
        {
            Intent browseIntent = new Intent(this.host.activity, SelmeLioSettings.class);
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavFeedback)
        {
            // A fresh EditText is made for each dialog. FeedbackSendListener keeps it and reads
            // its text when Send is pressed, while Cancel uses the shared dismiss listener.
            final EditText input = new EditText(this.host.activity);

            new AlertDialog.Builder(this.host.activity)
                .setTitle("Send Us Some Feedback")
                .setView(input)
                .setNegativeButton("Cancel", DismissDialogListener.INSTANCE)
                .setPositiveButton("Send", new FeedbackSendListener(this.host, input, this.session))
                .show();
        } else if (id == R.id.mainNavAbout)
        {
            Intent browseIntent = new Intent(this.host.activity, AboutSelmeLio.class);
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavRate)
        {
            Uri uri = Uri.parse(
                new StringBuilder()
                    .append("market://details?id=")
                    .append(this.host.activity.getBaseContext().getPackageName())
                    .toString());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store out of the back stack once the user leaves it.
            // NEW_DOCUMENT together with MULTIPLE_TASK opens it in a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // When no installed app handles the market scheme, startActivity throws
            // ActivityNotFoundException. The catch then opens the web store page for the same
            // package id.
            try
            {
                this.host.activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e)
            {
                this.host.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.host.activity.getBaseContext().getPackageName())));
            }
        } else if (id == R.id.mainNavGameStats)
        {
            Intent browseIntent = new Intent(this.host.activity, ItemStatChart.class);
            // Unlike the group post branch, the extra is copied without a hasExtra check, so the
            // chart gets null when the current screen has no itemId.
            browseIntent.putExtra("itemId", this.host.activity.getIntent().getStringExtra("itemId"));
            this.host.activity.startActivity(browseIntent);
        } else if (id == R.id.mainNavShareSelmeLio)
        {
            // A plain text share whose subject and body come from string resources. The chooser
            // lets the user pick the receiving app.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                    this.host.activity.getResources().getString(R.string.share_app_title));
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    this.host.activity.getResources().getString(R.string.share_app_store_url));
            this.host.activity.startActivity(Intent.createChooser(sharingIntent,
                    this.host.activity.getResources().getString(R.string.share_app_chooser_title)));
        }
        // Every selection is reported as handled, whichever branch ran.
        return true;
    }
}
