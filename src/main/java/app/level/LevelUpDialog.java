/*
 * Runnable that LevelNotifier posts after a level-up. When run, it builds an untitled AlertDialog
 * from the level_up_diag layout, shows the new level number in it and adds one "Cool" button that
 * closes it.
 */
package app.level;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import co.selmelio.genesis.R;

public class LevelUpDialog implements Runnable {

    public final LevelNotifier notifier;
    public final Activity activity;
    public final int level;

    public LevelUpDialog(LevelNotifier notifier, Activity activity, int level) {
        this.notifier = notifier;
        this.activity = activity;
        this.level = level;
    }

    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = View.inflate(
                this.activity,
                R.layout.level_up_diag,
                null
        );

        ((TextView)view.findViewById(R.id.levelUpDiagText)).setText(this.level + "");

        builder.setView(view).setPositiveButton("Cool", new DialogDismissListener(this.notifier));

        Dialog diag = builder.create();
        // Requested before show, because a window feature has to be set before the dialog installs
        // its content.
        diag.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag.show();

    }
}
