/*
 * Handles the filter options popup opened from the bottom navigation, whose three entries each
 * start an editing screen once the user is logged in. requireLoginActivity gates each entry with
 * its own message string, and when it returns false no screen is started here.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

public class FilterMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final FilterNavigationListener navigation;

    public FilterMenuItemListener(FilterNavigationListener navigation) {
        this.navigation = navigation;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The two backlog entries differ only in the target activity, backlog settings or the item
        // browser, and send the same setBacklog and bType extras.
        if (item.getItemId() == R.id.alraVanEditBacklogSettings) {
            if (navigation.apiClient.requireLoginActivity(navigation.releaseTimeline, R.string.login_is_required_releases_backlog)) {
                // User has been logged in. Open backlog settings
                Intent intent = new Intent(navigation.releaseTimeline, BacklogManagerSettings.class);
                intent.putExtra("setBacklog", true);
                intent.putExtra("bType", "games");
                navigation.releaseTimeline.startActivity(intent);
            }
        } else if (item.getItemId() == R.id.alraVanEditPlatforms) {
            if (navigation.apiClient.requireLoginActivity(navigation.releaseTimeline, R.string.login_is_required_releases_platforms)) {
                // User has been logged in. Open console selector
                Intent intent = new Intent(navigation.releaseTimeline, user_console_changer.class);
                navigation.releaseTimeline.startActivity(intent);
            }
        } else if (item.getItemId() == R.id.alraVanEditBacklog) {
            if (navigation.apiClient.requireLoginActivity(navigation.releaseTimeline, R.string.login_is_required_releases_backlog)) {
                Intent intent = new Intent(navigation.releaseTimeline, itemBrowse.class);
                intent.putExtra("setBacklog", true);
                intent.putExtra("bType", "games");
                navigation.releaseTimeline.startActivity(intent);
            }
        }
        // Every path ends here with false, whether or not an entry matched.
        return false;
    }
}
