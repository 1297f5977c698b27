package co.selmelio.genesis;

import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import api.ApiClient;

import com.github.mikephil.charting.charts.LineChart;

import ec.u_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserHitHistory extends f.g_2 {
    public LineChart historyChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hit_history);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        x(myToolbar);
        setTitle("Your Post View Growth");
        try {
            u().m(true);
        }catch (Exception e){

        }

        ApiClient client = new ApiClient(this.getApplicationContext());
        client.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                try{
                    ArrayList<l6.f_2> entries = new ArrayList<l6.f_2>();
                    Integer total = obj.getInt("total");
                    for(int i = 0;i<total;i++){
                        entries.add(new l6.f_2(i,obj.getJSONArray("history").getJSONObject(i).getInt("total")));
                    }
                    historyChart = (LineChart) findViewById(R.id.userHitHistoryChart);
                    // Style the data set
                    l6.h_2 totalViewsDataSet = new l6.h_2(entries,"Total Views");
                    totalViewsDataSet.C = 4;
                    totalViewsDataSet.l = false;
                    totalViewsDataSet.f0(getResources().getColor(R.color.colorAccent));
                    totalViewsDataSet.j0(getResources().getColor(R.color.colorAccent));
                    totalViewsDataSet.i0(1);
                    totalViewsDataSet.k0(3f);
                    totalViewsDataSet.K = false;
                    totalViewsDataSet.i = 1f;
                    totalViewsDataSet.j = new DashPathEffect(new float[]{10f, 5f}, 0f);
                    totalViewsDataSet.h = 15f;
                    totalViewsDataSet.n = s6.f_2.d(12f);
                    totalViewsDataSet.B = true;
                    totalViewsDataSet.y = getResources().getColor(R.color.colorAccent);

                    totalViewsDataSet.I = new m6.c_2() {
                        @Override
                        public float a(p6.e dataSet, o6.c_2 dataProvider) {
                            return historyChart.getAxisLeft().x;
                        }
                    };

                    ArrayList<p6.e> dataSets = new ArrayList<p6.e>();
                    dataSets.add(totalViewsDataSet);

                    l6.g_2 data = new l6.g_2(dataSets);
                    historyChart.getXAxis().r = false;
                    historyChart.getDescription().a = false;
                    historyChart.setData(data);
                    historyChart.invalidate();
                }catch (Exception e){
                    u_2.f(e);
                }
            }

            @Override
            public void onFailure(JSONObject obj) {

            }
        };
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
            default:
                finish();
        }
        return true;
    }

}
