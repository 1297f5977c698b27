/*
 * Runnable that shows a one-time changelog dialog. When the stored lastUpdateNo is below 47, it
 * lists each line of the latest-version change string with a bullet, and the Cool! button stores
 * 47 so later runs skip the dialog.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;

public class WhatsNewDialog implements Runnable {

    public final MainActivity activity;
    public final Toolbar toolbar;

    public WhatsNewDialog(MainActivity owner, Toolbar toolbar) {
        this.activity = owner;
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        //check if app has been updated
        if(activity.preferences2.getInt("lastUpdateNo", 0) < 47) {
            // A missing key reads as 0, so a fresh install shows the dialog; closing it any way
            // other than the button stores nothing, so it shows again on the next run.
            final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("What's New In Version 5.0.0");
            // Each newline-separated line becomes its own text view; a trailing newline adds no
            // empty entry, because split drops trailing empty strings.
            String[] changes = activity.getResources().getString(R.string.about_change_latest_version).split("\n");
            NestedScrollView scrollView = new NestedScrollView(activity, null);
            LinearLayout layout = new LinearLayout(activity);
            for (int i = 0; i < changes.length; i++) {
                TextView textView = new TextView(activity);
                textView.setPadding(12, 4, 4, 12);
                textView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_bullet_point, activity.getTheme()), null, null, null);
                textView.setText(changes[i]);
                layout.addView(textView);
            }
            layout.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(layout);
            alert.setView(scrollView);
            alert.setPositiveButton("Cool!", (dialog, which) -> {
                //save the current update as the last one we reported
                activity.preferences2.edit().putInt("lastUpdateNo", 47).apply();
                dialog.dismiss();
            });
            // show is posted through the toolbar, so it runs later on the UI thread that owns the
            // toolbar.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    alert.show();
                }
            });
        }
    }
}
