/*
 * Applies the prepared score data to the chart on the main thread, or hides the chart when there
 * is too little data. It keeps the dates and the score data set so that the touch listener it
 * installs can map a touched point back to its date.
 */
package app.itemscore2;

import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class ScoreChartUpdater implements Runnable  {

    public final ScoreChartLoader loader;
    public final ArrayList dates, entries;
    public final LineData data;
    public final LineDataSet itemReleasesDataSet;

    public ScoreChartUpdater(ScoreChartLoader loader, ArrayList entries, LineData data, LineDataSet itemReleasesDataSet, ArrayList dates) {
        this.loader = loader;
        this.entries = entries;
        this.data = data;
        this.itemReleasesDataSet = itemReleasesDataSet;
        this.dates = dates;
    }

    @Override
    public void run() {
        // only show the chart when there is more than one point
        if (entries.size() > 1) {
            // Only two or more score entries reach this step; a total of 1 or 0 hides the chart
            // instead.
            loader.callback.chart.setData(data);

            loader.callback.chart.invalidate();

            // The touch listener is installed only once data is set, since it looks up entries in
            // itemReleasesDataSet.
            loader.callback.chart.setOnTouchListener(new ScoreChartTouchListener(this, loader.callback.chart));

        } else {
            loader.callback.chart.setVisibility(View.GONE);
        }
    }
}
