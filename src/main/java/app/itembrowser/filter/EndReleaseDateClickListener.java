/*
 * Opens a date picker that sets the upper release-date bound of the item browser's filter. A
 * chosen date is stored on the browser twice: as a zero-padded year-month-day string in
 * endRelease, which also labels the dialog's button, and as epoch seconds in maxValue. Reopening
 * the picker parses endRelease back to preselect that date, and Reset clears both values.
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

public class EndReleaseDateClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final ItemBrowser browser;

    public EndReleaseDateClickListener(ItemBrowser browser, AlertDialog dialog) {
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog dpd = new DatePickerDialog(this.browser.context);
        dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months run from 0 to 11, so one is added for the string. For example,
                // month 2 becomes "03" and day 5 becomes "05".
                month += 1;
                String m = String.valueOf(month);
                if (month < 10) m = "0" + m;
                String d = String.valueOf(day);
                if (day < 10) d = "0" + d;
                browser.endRelease = year + "-" + m + "-" + d;
                ((Button) dialog.findViewById(R.id.itemBrowserFilterEndRelease)).setText("Before: " + browser.endRelease);
                java.util.Calendar cal = java.util.Calendar.getInstance();
                // Calendar expects the 0-based month again. Only the date fields are set, so the
                // time of day stays at the current time, and maxValue is that instant in seconds.
                cal.set(year, month - 1, day);
                browser.maxValue = cal.getTimeInMillis() / 1000L;
            }
        });
        Long tssNow = System.currentTimeMillis();
        // allow dates up to 366 days ahead
        dpd.getDatePicker().setMaxDate(tssNow + 31622400 * 1000L);
        // A fixed lower bound, given in milliseconds since the epoch.
        dpd.getDatePicker().setMinDate(378712800000L);
        if(this.browser.endRelease != null) {
            try {
                // If the stored string does not split into three numeric parts, the catch leaves
                // the picker on its default date.
                String[] dp = this.browser.endRelease.split("-");
                dpd.getDatePicker().updateDate(Integer.parseInt(dp[0]), Integer.parseInt(dp[1]) - 1, Integer.parseInt(dp[2]));
                android.util.Log.i("DATEPICKER", "Start release date: " + dp[0] + "-" + dp[1] + "-" + dp[2]);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // The negative button serves as Reset. It nulls endRelease, zeroes maxValue and puts back
        // the unset button label.
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                browser.endRelease = null;
                browser.maxValue = 0;
                ((Button) dialog.findViewById(R.id.itemBrowserFilterEndRelease)).setText("Released Before Date");
            }
        });
        dpd.show();
    }
}
