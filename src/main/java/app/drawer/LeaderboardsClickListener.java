/*
 * Click handler that opens the UserLeaderboards screen from the controller's activity;
 * NavMenuController attaches it to the rank view in the drawer header after profile stats arrive.
 */
package app.drawer;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.UserLeaderboards;

public final class LeaderboardsClickListener implements View.OnClickListener {
    public final NavMenuController controller;

    public LeaderboardsClickListener(NavMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        NavMenuController controller = this.controller;
        Intent intent = new Intent(controller.activity, UserLeaderboards.class);
        controller.activity.startActivity(intent);
    }
}
