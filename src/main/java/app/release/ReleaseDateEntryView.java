/*
 * Shows one release date as a row: platform, formatted date, a relative-day phrase and a region
 * flag, with a remove button and a "new" indicator. The layout is inflated in bindReleaseDate, not
 * in the constructor. showRemoveButton, setHighlight and setPlatform therefore need
 * bindReleaseDate to have run first: before that, entryView is null and the child views are not
 * found.
 */
package app.release;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import timeline.TimelineAdapter;

public class ReleaseDateEntryView extends LinearLayout {
    public Context context;
    public View entryView;

    public ReleaseDateEntryView(final Context context) {
        super(context);
        this.context = context;

    }

    public void bindReleaseDate(final Date date, final String region, final String platform) {

        // inflate with this as root attaches the layout to the row, so each call adds another copy
        // of it.
        entryView = inflate(context, R.layout.release_date_entry_view, this);

        Date today = new Date();

        // Counted in calendar days between the start of the date's day and the start of today,
        // so any time tomorrow gives 1 ("tomorrow").
        long daysUntil = Math.round((TimelineAdapter.startOfDay(date) - TimelineAdapter.startOfDay(today)) / (double) 86400000);

        TextView platformText = (TextView) findViewById(R.id.releaseDateEntryPlatform);

        platformText.setText(platform);

        findViewById(R.id.releaseDateEntryPlatform).setVisibility(VISIBLE);

        String daysUntilString = "";
        // The checks run in this order so that -1 and 0 get words first. Every other negative
        // value then reads as, for example, -3 → "3 days ago", and values above 1 as, for example,
        // 5 → "In 5 days".
        if (daysUntil == -1) {
            daysUntilString = "yesterday";
        } else if (daysUntil == 0) {
            daysUntilString = "today";
        } else if (daysUntil < 1) {
            daysUntilString = Math.abs(daysUntil) + " days ago";
        } else if (daysUntil == 1) {
            daysUntilString = "tomorrow";
        } else {
            daysUntilString = "In " + daysUntil + " days";
        }

        // The one-argument SimpleDateFormat uses the device's default locale, so month names
        // follow the device language.
        DateFormat humanDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        String date_string = humanDateFormat.format(date);

        TextView dateText = (TextView) entryView.findViewById(R.id.releaseDateEntryDate);
        dateText.setText(date_string);

        TextView daysUntilText = (TextView) entryView.findViewById(R.id.releaseDateEntryDaysAgo);
        daysUntilText.setText(daysUntilString);

        ImageView regionImage = (ImageView) entryView.findViewById(R.id.releaseDateEntryRegionFlag);

        // The switch matches lowercase codes only. An unknown code leaves the flag image
        // unchanged, and a null region throws NullPointerException.
        switch (region) {
            case "na":
                regionImage.setImageResource(R.mipmap.ic_region_na_f);
                break;
            case "eu":
                regionImage.setImageResource(R.mipmap.ic_region_eu_f);
                break;
            case "jp":
                regionImage.setImageResource(R.mipmap.ic_region_jp_f);
                break;
            case "ww":
                regionImage.setImageResource(R.mipmap.ic_region_ww_f);
                break;
        }
    }

    /**
     * The same listener is attached whether the button is shown or hidden.
     */
    public void showRemoveButton(boolean show, OnClickListener listener) {
        findViewById(R.id.releaseDateEntryRemove).setVisibility(show ? VISIBLE : GONE);
        findViewById(R.id.releaseDateEntryRemove).setOnClickListener(listener);
    }

    public void setHighlight(boolean highlight) {
        if (highlight) {
            entryView.findViewById(R.id.releaseDateEntryNewIndicator).setVisibility(VISIBLE);
        } else {
            entryView.findViewById(R.id.releaseDateEntryNewIndicator).setVisibility(GONE);
        }
    }

    public void setPlatform(final String platform) {
        TextView platformText = (TextView) entryView.findViewById(R.id.releaseDateEntryPlatform);
        platformText.setText(platform);
        entryView.findViewById(R.id.releaseDateEntryPlatform).setVisibility(VISIBLE);
    }
}
