/*
 * Rebuilds the day choices of one spinner each time an entry is chosen in the spinner this
 * listener watches. The chosen position sets a count of 28, 30 or 31. The target spinner then gets
 * a fresh string adapter holding "1" up to that count, built with the owning adapter's context.
 */
package app.browse;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class DaySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ItemBrowserAdapter adapter;
    public final Spinner spinner;

    public DaySpinnerListener(ItemBrowserAdapter adapter, Spinner spinner) {
        this.adapter = adapter;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 gives 28 days, positions 3, 5, 8 and 10 give 30, and all others give 31. For
        // example, position 3 gives 30 and position 4 gives 31.
        int dayCount = 31;

        if (position == 1) {
            dayCount = 28;
        } else if (position == 3 || position == 5 || position == 8 || position == 10) {
            dayCount = 30;
        }

        List<String> dayList = new ArrayList<>();
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(adapter.context, android.R.layout.simple_spinner_item, dayList);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The new adapter is attached while its list is still empty. The days are added
        // afterwards, so the notifyDataSetChanged call below is what makes the spinner show them.
        spinner.setAdapter(dayAdapter);

        for (int i = 1; i <= dayCount; i++) {
            dayList.add(String.valueOf(i)); // Convert int to String
        }

        // This is the ArrayAdapter set just above, reached through the spinner.
        BaseAdapter baseAdapter = (BaseAdapter) spinner.getAdapter();
        baseAdapter.notifyDataSetChanged();
        spinner.invalidate();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
