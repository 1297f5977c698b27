package app.itemscore2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.selmelio.genesis.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Builds the chart data off the main thread from the parallel response arrays "score", "dates",
 * "points" and "confidence", then posts the result to the main thread.
 */
public class ScoreChartLoader implements Runnable {

    public final ScoreHistoryCallback callback;
    public final JSONObject response;

    public ScoreChartLoader(ScoreHistoryCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Any missing key or short array is logged, and the chart is then left as it was.
        try {
            ArrayList<l6.f_2> scoreEntries = new ArrayList<>(),
                    platformMarkerEntries = new ArrayList<>(),
                    confidenceEntries = new ArrayList<>();
            ArrayList<String> platformEntryDates = new ArrayList<>();

            // build the chart entries from the response
            Integer total = response.getInt("total");

            // "total" sets the loop count, so every array needs at least that many elements.
            for (int i = 0; i < total; i++) {

                // The x value is the index, so x = i maps back to the i-th date in the axis labels
                // and in the touch handler.
                float thisInterval = i;

                // Rounds the score to three decimals: 7.12345 becomes 7123.45, then 7123, then
                // 7.123.
                scoreEntries.add(new l6.f_2(thisInterval, (float) Math.round(response.getJSONArray("score").getDouble(i) * 1000) / 1000));
                platformEntryDates.add(response.getJSONArray("dates").getString(i));

                // "null" adds a zero marker, a positive value adds a marker at that value, and
                // zero or negative adds none. Either way a zero marker follows, so a point of 5 at
                // x = 3 gives (3, 5) and then (3, 0).
                if (response.getJSONArray("points").getString(i).matches("null")) {
                    platformMarkerEntries.add(new l6.f_2(thisInterval, 0.0f));
                } else {
                    int pointValue = response.getJSONArray("points").getInt(i);
                    if (pointValue > 0) {
                        platformMarkerEntries.add(new l6.f_2(thisInterval, pointValue));
                    }
                }

                platformMarkerEntries.add(new l6.f_2(thisInterval, 0.0f));
                confidenceEntries.add(new l6.f_2(thisInterval, response.getJSONArray("confidence").getInt(i)));
            }

            // we will be charting the item's score on this chart
            final l6.h_2 itemReleasesDataSet = new l6.h_2(scoreEntries, "Score");
            itemReleasesDataSet.C = 1;

            itemReleasesDataSet.I = new ScoreAxisFormatter(this);

            int color = callback.fragment.u().getColor(R.color.textPrimary,
                    callback.fragment.i().getTheme());

            itemReleasesDataSet.b.clear();
            itemReleasesDataSet.b.add(color);
            itemReleasesDataSet.y = callback.fragment.u().getColor(R.color.colorAccent,
                    callback.fragment.i().getTheme());
            itemReleasesDataSet.f0(callback.fragment.u().getColor(R.color.colorAccent,
                    callback.fragment.i().getTheme()));
            itemReleasesDataSet.j0(callback.fragment.u().getColor(R.color.colorAccentDark,
                    callback.fragment.i().getTheme()));
            itemReleasesDataSet.i0(0f);
            itemReleasesDataSet.k0(3f);
            itemReleasesDataSet.K = true;
            itemReleasesDataSet.i = 1f;
            itemReleasesDataSet.h = 15f;
            itemReleasesDataSet.n = s6.f_2.d(12f);
            itemReleasesDataSet.B = true;

            ArrayList<p6.e> dataSets = new ArrayList<>();
            dataSets.add(itemReleasesDataSet);

            // set the data
            l6.g_2 data = new l6.g_2(dataSets);

            callback.chart.getXAxis().r = true;

            // define our axis formatter
            String[] chartDates = Arrays.copyOf(platformEntryDates.toArray(), platformEntryDates.size(), String[].class);

            m6.d_2 platformEntryFormatter = new m6.d_2();
            String[] formatterDates;
            if (chartDates == null) {
                formatterDates = new String[0];
            } else {
                formatterDates = chartDates;
            }
            // The label count is kept equal to the array length.
            platformEntryFormatter.a = formatterDates;
            platformEntryFormatter.b = formatterDates.length;

            Log.i("DATES", chartDates.toString());

            callback.chart.getXAxis().f = platformEntryFormatter;
            callback.chart.getXAxis().e =
                    callback.fragment.u().getColor(R.color.textPrimary);

            // chart description
            k6.c_2 description = new k6.c_2();
            description.f = "Score Change Over Time";
            description.e = callback.fragment.u().getColor(R.color.textPrimary);

            callback.chart.setDescription(description);

            callback.chart.getLegend().e =
                    callback.fragment.u().getColor(R.color.textPrimary,
                            callback.fragment.i().getTheme());
            callback.chart.getLegend().a = false;

            // apply on the main thread
            new Handler(Looper.getMainLooper()).post(new ScoreChartUpdater(this, scoreEntries, data, itemReleasesDataSet, platformEntryDates));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
