/*
 * Handles the release-region popup for a browsed item. The four region entries map to the codes
 * "na", "eu", "jp" and "ww", and each one opens a release date dialog built from three spinners.
 * The year spinner lists 1983 up to the year after the current one, and the month spinner drives
 * the day spinner through DaySpinnerListener. Save hands the spinners, item, region and row to
 * ReleaseDateSaveListener, which turns the positions back into a date.
 */
package app.browse;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;

import dialogs.AlertDialogBuilder;
import co.selmelio.genesis.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class RegionMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ItemBrowserAdapter owner;
    public final GameItem item;
    public final ItemBrowserAdapter.ItemViewHolder releaseList;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ItemBrowserAdapter owner = this.owner;
        GameItem item = this.item;
        ItemBrowserAdapter.ItemViewHolder releaseList = this.releaseList;
        Objects.requireNonNull(owner);

        String region = null;
        if (menuItem.getItemId() == R.id.itemReleaseRegionsNA) {
            region = "na";
        } else if (menuItem.getItemId() == R.id.itemReleaseRegionsEU) {
            region = "eu";
        } else if (menuItem.getItemId() == R.id.itemReleaseRegionsJP) {
            region = "jp";
        } else if (menuItem.getItemId() == R.id.itemReleaseRegionsWW) {
            region = "ww";
        }

        // Any other menu id leaves region null and shows nothing.
        if (region != null) {
            final LayoutInflater inflater = LayoutInflater.from(owner.activity);
            final LinearLayout dialogView = new LinearLayout(owner.activity);
            inflater.inflate(R.layout.release_date_picker, dialogView);
            final Spinner yearSpinner = (Spinner) dialogView.findViewById(R.id.releaseDatePickerYear);
            final Spinner monthSpinner = (Spinner) dialogView.findViewById(R.id.releaseDatePickerMonth);
            final Spinner daySpinner = (Spinner) dialogView.findViewById(R.id.releaseDatePickerDay);

            AlertDialogBuilder builder = new AlertDialogBuilder(owner.activity);
            builder.setTitle("Edit Release Date");
            ReleaseDateSaveListener saveListener;
            builder.setPositiveButton("Save", saveListener = new ReleaseDateSaveListener(owner, yearSpinner, monthSpinner, daySpinner, item, region, releaseList));
            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int YEAR_RANGE_THRESHOLD = 2;
            final int totalYears = currentYear + YEAR_RANGE_THRESHOLD;
            List<String> strings = new ArrayList<String>();

            // The adapter wraps strings, so the years added below appear once notifyDataSetChanged
            // runs.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(owner.context, android.R.layout.simple_spinner_item, strings);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(spinnerArrayAdapter);
            // For a current year Y, totalYears is Y + 2 and the loop adds 1983 through Y + 1,
            // which is Y − 1981 entries; index Y − 1983, equal to both totalYears − 1985 and count
            // − 2, is the current year.
            for (int i = 1983; i < totalYears; ++i) {
                strings.add(String.valueOf(i));
            }
            ((BaseAdapter) yearSpinner.getAdapter()).notifyDataSetChanged();
            yearSpinner.invalidate();
            yearSpinner.setSelection(totalYears - 1985);
            monthSpinner.setOnItemSelectedListener(new DaySpinnerListener(owner, daySpinner));
            final List<GameItem.ReleaseEntry> releases = item.releases;
            final GameItem.ReleaseEntry test = new GameItem.ReleaseEntry(region, new Date(), item.name, item.itemId);
            Calendar assumedDate = Calendar.getInstance();
            // A release found by ReleaseEntry equality against a probe holding this region, the
            // current time and the item's name and id supplies the preselected day and month;
            // otherwise today's are used.
            if (releases.indexOf(test) != -1) {
                assumedDate.setTime(releases.get(releases.indexOf(test)).releaseDate);
            }
            // The day of the month is shifted to the zero-based spinner; the month is already
            // zero-based.
            daySpinner.setSelection(assumedDate.get(Calendar.DAY_OF_MONTH) - 1);
            monthSpinner.setSelection(assumedDate.get(Calendar.MONTH));
            // The year is set to count − 2 again, the current year, whether or not an existing
            // release was found.
            yearSpinner.setSelection(yearSpinner.getAdapter().getCount() - 2);
            builder.setNegativeButton("Cancel", null);
            builder.setView(dialogView);
            builder.show();
        }

        // Reports the click as not handled, even when the dialog was shown.
        return false;
    }

    public RegionMenuListener(ItemBrowserAdapter owner, GameItem item, ItemBrowserAdapter.ItemViewHolder releaseList) {
        this.owner = owner;
        this.item = item;
        this.releaseList = releaseList;
    }
}
