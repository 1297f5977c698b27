/*
 * Reacts to the bottom navigation of the release timeline. Each of the three filter items resets
 * the timeline, sets filterType and the request's type and date, restarts at page 0 and sends a
 * new request whose response reaches TimelineResponseListener; platforms and backlog first require
 * a login. The options item opens FilterMenuItemListener's popup, and the date item only opens the
 * date picker frame.
 */
package co.selmelio.genesis;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Calendar;

import app.api.ApiClient;

public class FilterNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final ReleaseTimeline releaseTimeline;
    public final ApiClient apiClient;

    public FilterNavigationListener(ReleaseTimeline releaseTimeline, ApiClient apiClient) {

        this.releaseTimeline = releaseTimeline;
        this.apiClient = apiClient;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.filterAll) {
            // Change filter
            releaseTimeline.filterType = "all";
            // For all, filterType is set before resetTimeline, which copies it into requestParams
            // as type; the type key is then removed so the request carries only the date.
            ReleaseTimeline.resetTimeline(releaseTimeline);
            try {
                releaseTimeline.requestParams.remove("type");
                releaseTimeline.requestParams.put("date", releaseTimeline.dateFormat.format(releaseTimeline.selectedDate));
            } catch (Exception ignored) {
            }
            // Only the all filter sets its empty-state text here; EmptyStateUpdater sets the text
            // for the other filters when their first page is empty.
            releaseTimeline.nothingFoundView.setTitleAndMessage("No Releases", "There are no releases for the specific dates");
            releaseTimeline.nothingFoundView.clearButtons();
            releaseTimeline.isLoading = true;
            // isLoading and pageNo are set before the request so the scroll listener does not ask
            // for another page while this one loads.
            releaseTimeline.pageNo = 0;
            apiClient.readUserParams(releaseTimeline.getApplicationContext(), "/item/releases/timeline.php?pageNo=" + releaseTimeline.pageNo, releaseTimeline.requestParams);
        } else if (id == R.id.filterPlatforms) {
            // When the login check returns false nothing in this branch runs, but true is still
            // returned, so the item is shown as selected.
            if (apiClient.requireLoginActivity(releaseTimeline, R.string.login_is_required_releases_platforms)) {
                ReleaseTimeline.resetTimeline(releaseTimeline);
                // resetTimeline has just copied the previous filterType into type, so the new type
                // is put explicitly right after.
                releaseTimeline.filterType = "platforms";
                try {
                    releaseTimeline.requestParams.put("type", "platforms");
                    releaseTimeline.requestParams.put("date", releaseTimeline.dateFormat.format(releaseTimeline.selectedDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releaseTimeline.isLoading = true;
                releaseTimeline.pageNo = 0;
                apiClient.readUserParams(releaseTimeline.getApplicationContext(), "/item/releases/timeline.php?pageNo=" + releaseTimeline.pageNo, releaseTimeline.requestParams);
            }
        } else if (id == R.id.filterBacklog) {
            if (apiClient.requireLoginActivity(releaseTimeline, R.string.login_is_required_releases_backlog)) {
                ReleaseTimeline.resetTimeline(releaseTimeline);
                releaseTimeline.filterType = "backlog";
                try {
                    releaseTimeline.requestParams.put("type", "backlog");
                    releaseTimeline.requestParams.put("date", releaseTimeline.dateFormat.format(releaseTimeline.selectedDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releaseTimeline.isLoading = true;
                releaseTimeline.pageNo = 0;
                apiClient.readUserParams(releaseTimeline.getApplicationContext(), "/item/releases/timeline.php?pageNo=" + releaseTimeline.pageNo, releaseTimeline.requestParams);
            }
        } else if (id == R.id.filterOptions) {
            // The popup is anchored on the options item's view, and returning false keeps the
            // previously selected filter highlighted.
            PopupMenu menu = new PopupMenu(releaseTimeline, releaseTimeline.findViewById(R.id.filterOptions));
            menu.getMenuInflater().inflate(R.menu.post_browser_edit_menu, menu.getMenu());
            menu.setOnMenuItemClickListener(new FilterMenuItemListener(this));
            menu.show();
            return false;
        } else if (id == R.id.filterDate) {
            releaseTimeline.findViewById(R.id.releaseDateTimelineDateFrame).setVisibility(View.VISIBLE);
            Calendar setTime = Calendar.getInstance();
            setTime.setTime(releaseTimeline.selectedDate);
            // The picker is moved to the date last applied; Calendar months are zero-based like
            // the picker's, so no offset is needed here, unlike in resetTimeline.
            releaseTimeline.datePicker.updateDate(setTime.get(Calendar.YEAR), setTime.get(Calendar.MONTH), setTime.get(Calendar.DAY_OF_MONTH));
            releaseTimeline.pageNo = 0;
        }

        return true;
    }
}
