package widgets;

import android.view.ViewGroup;

import co.selmelio.genesis.ux.view.NothingFoundView;

/**
 * Posted by NothingFoundView.show: sets the title and message, then adds the view to the host.
 */
public class NothingFoundRunnable implements Runnable {
    public final NothingFoundView view;
    public final ViewGroup host;
    public final String title;
    public final String message;

    public NothingFoundRunnable(NothingFoundView view, ViewGroup host, String title, String message) {
        this.view = view;
        this.host = host;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        view.setTitleAndMessage(title, message);
        host.addView(view);
    }
}
