/*
 * Turns a score history response into line chart data on a background thread. It reads total
 * entries from the parallel score, dates, points and confidence arrays, builds and styles the
 * score data set, and prepares the x-axis labels from the dates. Chart changes are then posted to
 * the main thread in two steps: first the axis, description and legend settings, then a
 * ScoreChartUpdater that sets the data or hides the chart. A JSON or resource failure is printed,
 * and in that case nothing is posted.
 */
package app.itemscore2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.selmelio.genesis.R;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class ScoreChartLoader implements Runnable {

    public final ScoreHistoryCallback callback;
    public final JSONObject response;

    public ScoreChartLoader(ScoreHistoryCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            ArrayList<Entry> scoreEntries = new ArrayList<>(),
                    platformMarkerEntries = new ArrayList<>(),
                    confidenceEntries = new ArrayList<>();
            ArrayList<String> platformEntryDates = new ArrayList<>();

            // build the chart entries from the response
            Integer total = response.getInt("total");

            // total must not exceed the length of any of the four arrays; otherwise a getter
            // throws and the chart is not built.
            for (int i = 0; i < total; i++) {

                // The x value is the array index, so the entry at x = i matches the date label at
                // index i.
                float thisInterval = i;

                // Scores are rounded to three decimals: 0.87654 times 1000 is 876.54, which rounds
                // to 877, and dividing by 1000 gives 0.877.
                scoreEntries.add(new Entry(thisInterval, (float) Math.round(response.getJSONArray("score").getDouble(i) * 1000) / 1000));
                platformEntryDates.add(response.getJSONArray("dates").getString(i));

                // A null marker gives a zero entry, a positive value is kept, and zero or negative
                // values add nothing here. The zero entry after this always follows, so each index
                // gets one or two marker entries.
                if (response.getJSONArray("points").getString(i).matches("null")) {
                    platformMarkerEntries.add(new Entry(thisInterval, 0.0f));
                } else {
                    int pointValue = response.getJSONArray("points").getInt(i);
                    if (pointValue > 0) {
                        platformMarkerEntries.add(new Entry(thisInterval, pointValue));
                    }
                }

                platformMarkerEntries.add(new Entry(thisInterval, 0.0f));
                confidenceEntries.add(new Entry(thisInterval, response.getJSONArray("confidence").getInt(i)));
            }

            // we will be charting the item's score on this chart
            final LineDataSet itemReleasesDataSet = new LineDataSet(scoreEntries, "Score");
            itemReleasesDataSet.setMode(LineDataSet.Mode.LINEAR);

            // Anchors the filled area under the score line at y = 0.
            itemReleasesDataSet.setFillFormatter(new ScoreAxisFormatter(this));

            int color = callback.fragment.getResources().getColor(R.color.textPrimary,
                    callback.fragment.getActivity().getTheme());

            itemReleasesDataSet.getColors().clear();
            itemReleasesDataSet.getColors().add(color);
            itemReleasesDataSet.setFillColor(callback.fragment.getResources().getColor(R.color.colorAccent,
                    callback.fragment.getActivity().getTheme()));
            itemReleasesDataSet.setColor(callback.fragment.getResources().getColor(R.color.colorAccent,
                    callback.fragment.getActivity().getTheme()));
            itemReleasesDataSet.setCircleColor(callback.fragment.getResources().getColor(R.color.colorAccentDark,
                    callback.fragment.getActivity().getTheme()));
            itemReleasesDataSet.setCircleRadius(0f);
            itemReleasesDataSet.setLineWidth(3f);
            itemReleasesDataSet.setDrawCircles(true);
            itemReleasesDataSet.setFormLineWidth(1f);
            itemReleasesDataSet.setFormSize(15f);
            itemReleasesDataSet.setValueTextSize(12f);
            itemReleasesDataSet.setDrawFilled(true);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(itemReleasesDataSet);

            // set the data
            LineData data = new LineData(dataSets);

            // define our axis formatter
            String[] chartDates = Arrays.copyOf(platformEntryDates.toArray(), platformEntryDates.size(), String[].class);

            // IndexAxisValueFormatter labels x position i with formatterDates[i], and positions
            // outside the array get an empty label.
            IndexAxisValueFormatter platformEntryFormatter = new IndexAxisValueFormatter();
            String[] formatterDates;
            if (chartDates == null) {
                formatterDates = new String[0];
            } else {
                formatterDates = chartDates;
            }
            platformEntryFormatter.setValues(formatterDates);

            Log.i("DATES", chartDates.toString());

            // The one-argument getColor resolves the colour without the activity theme, unlike the
            // calls above.
            final int axisTextColor = callback.fragment.getResources().getColor(R.color.textPrimary);

            // chart description
            Description description = new Description();
            description.setText("Score Change Over Time");
            description.setTextColor(callback.fragment.getResources().getColor(R.color.textPrimary));

            final int legendTextColor = callback.fragment.getResources().getColor(R.color.textPrimary,
                    callback.fragment.getActivity().getTheme());

            // apply on the main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // View changes must run on the main thread, so both steps use a main-looper handler;
            // they run in post order, so the axis settings are in place before the data is set.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.chart.getXAxis().setDrawLabels(true);
                    callback.chart.getXAxis().setValueFormatter(platformEntryFormatter);
                    callback.chart.getXAxis().setTextColor(axisTextColor);
                    callback.chart.setDescription(description);
                    callback.chart.getLegend().setTextColor(legendTextColor);
                    callback.chart.getLegend().setEnabled(false);
                }
            });
            mainHandler.post(new ScoreChartUpdater(this, scoreEntries, data, itemReleasesDataSet, platformEntryDates));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
