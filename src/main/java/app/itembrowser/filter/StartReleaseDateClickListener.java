/*
 * Opens a date picker that sets the lower release-date bound of the item browser's filter. A
 * chosen date is stored as a zero-padded year-month-day string in startRelease, which also labels
 * the dialog's button, and as epoch seconds in minValue. Reopening the picker parses startRelease
 * to preselect it, and Reset clears both values.
 */
package app.itembrowser.filter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.ItemBrowser;

public class StartReleaseDateClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final ItemBrowser browser;

    public StartReleaseDateClickListener(ItemBrowser browser, AlertDialog dialog) {
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog dpd = new DatePickerDialog(this.browser.context);
        dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's months are 0-based, so one is added before padding. For example,
                // month 0 and day 9 become "01" and "09".
                month += 1;
                String m = String.valueOf(month);
                if (month < 10) m = "0" + m;
                String d = String.valueOf(day);
                if (day < 10) d = "0" + d;
                browser.startRelease = year + "-" + m + "-" + d;
                ((Button) dialog.findViewById(R.id.itemBrowserFilterStartRelease)).setText("After: " + browser.startRelease);
                java.util.Calendar cal = java.util.Calendar.getInstance();
                // month - 1 returns to Calendar's 0-based month. The time of day is left at now,
                // and minValue holds that instant in seconds.
                cal.set(year, month - 1, day);
                browser.minValue = cal.getTimeInMillis() / 1000L;
            }
        });
        Long tssNow = System.currentTimeMillis();
        // allow dates up to 366 days ahead
        dpd.getDatePicker().setMaxDate(tssNow + 31622400 * 1000L);
        // A fixed earliest selectable date, given in epoch milliseconds.
        dpd.getDatePicker().setMinDate(378712800000L);
        if(this.browser.startRelease != null) {
            try {
                // A malformed startRelease, with too few parts or a non-numeric part, is caught
                // and leaves the picker's default date.
                String[] dp = this.browser.startRelease.split("-");
                dpd.getDatePicker().updateDate(Integer.parseInt(dp[0]), Integer.parseInt(dp[1]) - 1, Integer.parseInt(dp[2]));
                android.util.Log.i("DATEPICKER", "Start release date: " + dp[0] + "-" + dp[1] + "-" + dp[2]);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Reset nulls startRelease, zeroes minValue and restores the unset label on the dialog's
        // button.
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                browser.startRelease = null;
                browser.minValue = 0;
                ((Button) dialog.findViewById(R.id.itemBrowserFilterStartRelease)).setText("Released After Date");
            }
        });
        dpd.show();
    }
}
