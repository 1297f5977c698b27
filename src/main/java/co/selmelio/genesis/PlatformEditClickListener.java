package co.selmelio.genesis;

import android.content.Intent;
import android.view.View;

/**
 * Button in the platforms empty state. It opens the console selector; no login check is made here.
 */
public class PlatformEditClickListener implements View.OnClickListener {

    public final EmptyStateUpdater updater;

    public PlatformEditClickListener(EmptyStateUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(updater.task.listener.releaseTimeline, user_console_changer.class);
        updater.task.listener.releaseTimeline.startActivity(intent);
    }
}
