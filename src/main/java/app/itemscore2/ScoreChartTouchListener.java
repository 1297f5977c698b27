package app.itemscore2;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.selmelio.genesis.R;

import app.itemscore.ScoreDateHistoryFragment;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.ArrayList;

/**
 * Opens the score details for a date when a touch lands close to a plotted point.
 */
public class ScoreChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {

    public final ScoreChartUpdater updater;

    public ScoreChartTouchListener(ScoreChartUpdater updater, BarLineChartBase<?> chart) {
        super(chart);
        this.updater = updater;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        MPPointD value =
                updater.loader.callback.chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(motionEvent.getX(), motionEvent.getY());

        double X = value.x;
        double Y = value.y;

        double closestX = Math.round(value.x);
        // Uses the first entry the data set returns for the rounded x.
        ArrayList entries = (ArrayList) updater.itemReleasesDataSet.getEntriesForXValue(Math.round(closestX));
        if (entries.isEmpty()) {
            return false;
        }
        double closestY = ((Entry) entries.get(0)).getY();


        // A touch counts as a hit only within 0.2 of the nearest index on x and within 2 of that
        // point's value on y. X = 3.15 rounds to 3 and hits; X = 3.3 misses. Only the event that
        // puts the finger down can open the details.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN
                && closestX > X - 0.2 && closestX < X + 0.2) {
            if (closestY > Y - 2 && closestY < Y + 2) {
                // open the score details for that date
                FragmentManager fragmentManager = updater.loader.callback.fragment.getActivity().getSupportFragmentManager();
                FragmentTransaction platformTransaction = fragmentManager.beginTransaction();

                // Fragment for our item
                Fragment itemFragment = new ScoreDateHistoryFragment();

                // arguments for the details fragment
                Bundle bundle = new Bundle();
                bundle.putString("itemId", updater.loader.callback.fragment.itemId);
                // The rounded x indexes the dates list, which holds one label per point.
                bundle.putString("date", (String) updater.dates.get((int) closestX));

                itemFragment.setArguments(bundle);
                platformTransaction.setCustomAnimations(R.anim.slide_up_in, R.anim.slide_down_out);
                // Replaces the contents of itemTabScoreRoot; the back stack entry lets back return
                // to the chart.
                platformTransaction.replace(R.id.itemTabScoreRoot, itemFragment, null);
                platformTransaction.addToBackStack("scoreHistoryDateDetails");
                platformTransaction.commit();
            }
        }

        // Returning false leaves the event unconsumed, so the chart's own touch handling still
        // runs.
        return false;
    }
}
