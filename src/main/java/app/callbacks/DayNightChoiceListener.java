/*
 * Dialog button handler that reads which radio button is checked in the dialog's day/night group.
 * It passes the matching AppCompatDelegate night mode to the activity's setNightMode, whichever
 * dialog button was pressed.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import co.selmelio.genesis.R;
import co.selmelio.genesis.primaryActivity;

public final class DayNightChoiceListener implements DialogInterface.OnClickListener {
    public final primaryActivity activity;
    public final LinearLayout container;

    public DayNightChoiceListener(primaryActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RadioGroup choiceGroup = container.findViewById(R.id.dayNightGroup);
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches none of the
        // ids below, so the night mode is then left unchanged.
        int checkedId = choiceGroup.getCheckedRadioButtonId();

        if (checkedId == R.id.dayNightBattery) {
            activity.setNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        } else if (checkedId == R.id.dayNightYes) {
            activity.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (checkedId == R.id.dayNightSystem) {
            activity.setNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if(checkedId == R.id.dayNightNo) {
            activity.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
