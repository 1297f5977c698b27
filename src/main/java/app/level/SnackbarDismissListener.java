/*
 * Click handler that dismisses the Snackbar it was built with; LevelNotifier attaches it so that a
 * tap closes the notification.
 */
package app.level;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarDismissListener implements View.OnClickListener {

    public final Snackbar snackbar;

    public SnackbarDismissListener(LevelNotifier notifier, Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }

}
