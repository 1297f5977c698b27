/*
 * Plots the signed-in user's post view totals over time as a filled line chart. An ApiClient reads
 * the history endpoint for the user id it holds. On success, the listener turns entries 0 to
 * total-1 of the "history" array into points, where x is the index and y is that entry's "total".
 * It then styles the data set and hands it to the chart. Any menu item closes the screen.
 */
package co.selmelio.genesis;

import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import logging.ErrorLogger;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserHitHistory extends AppCompatActivity {
    /**
     * This field is assigned inside the success callback, and the fill formatter reads it later
     * when the chart is drawn.
     */
    public LineChart historyChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hit_history);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setTitle("Your Post View Growth");
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e){

        }

        ApiClient client = new ApiClient(this.getApplicationContext());
        client.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                try{
                    ArrayList<Entry> entries = new ArrayList<Entry>();
                    // "total" sets how many history entries are read. If it is larger than the
                    // array, getJSONObject throws, and the catch logs the error with no chart data
                    // set.
                    Integer total = obj.getInt("total");
                    for(int i = 0;i<total;i++){
                        // For example, when total is 3 and the history totals are 5, 9 and 12, the
                        // points are (0,5), (1,9) and (2,12).
                        entries.add(new Entry(i,obj.getJSONArray("history").getJSONObject(i).getInt("total")));
                    }
                    historyChart = (LineChart) findViewById(R.id.userHitHistoryChart);
                    // Style the data set
                    LineDataSet totalViewsDataSet = new LineDataSet(entries,"Total Views");
                    totalViewsDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                    totalViewsDataSet.setDrawValues(false);
                    totalViewsDataSet.setColor(getResources().getColor(R.color.colorAccent));
                    totalViewsDataSet.setCircleColor(getResources().getColor(R.color.colorAccent));
                    totalViewsDataSet.setLineWidth(1);
                    totalViewsDataSet.setCircleRadius(3f);
                    totalViewsDataSet.setDrawCircleHole(false);
                    totalViewsDataSet.setFormLineWidth(1f);
                    totalViewsDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                    totalViewsDataSet.setFormSize(15f);
                    totalViewsDataSet.setValueTextSize(12f);
                    totalViewsDataSet.setDrawFilled(true);
                    totalViewsDataSet.setFillColor(getResources().getColor(R.color.colorAccent));

                    // The fill is drawn down to the left axis minimum, so the shaded area always
                    // reaches the bottom of the visible axis even when that axis does not start at
                    // zero.
                    totalViewsDataSet.setFillFormatter(new IFillFormatter() {
                        @Override
                        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                            return historyChart.getAxisLeft().getAxisMinimum();
                        }
                    });

                    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(totalViewsDataSet);

                    LineData data = new LineData(dataSets);
                    historyChart.getXAxis().setDrawGridLines(false);
                    historyChart.getDescription().setEnabled(false);
                    // setData replaces any earlier data, and invalidate makes the chart redraw
                    // with it.
                    historyChart.setData(data);
                    historyChart.invalidate();
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onFailure(JSONObject obj) {

            }
        };
        // The request is issued last, after the listener is attached, so the response always finds
        // a handler.
        client.readApi(this, "user/stats/postHitsHistory.php?userId=" + client.getUserId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Every item, the toolbar's up arrow included, finishes the activity.
            default:
                finish();
        }
        return true;
    }

}
