package app.itemscore2;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.selmelio.genesis.R;

import app.itemscore.ScoreDateHistoryFragment;

import java.util.ArrayList;

/**
 * Opens the score details for a date when a touch lands close to a plotted point.
 */
public class ScoreChartTouchListener extends q6.b_2 {

    public final ScoreChartUpdater updater;

    public ScoreChartTouchListener(ScoreChartUpdater updater, j6.b_2 chart) {
        super(chart);
        this.updater = updater;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        s6.b_2 value =
                updater.loader.callback.chart.v0.b(motionEvent.getX(), motionEvent.getY());

        double X = value.b;
        double Y = value.c;

        double closestX = Math.round(value.b);
        // Uses the first entry the data set returns for the rounded x.
        double closestY = ((l6.f_2) ((ArrayList) updater.itemReleasesDataSet.u(Math.round(closestX))).get(0)).a();


        // A touch counts as a hit only within 0.2 of the nearest index on x and within 2 of that
        // point's value on y. X = 3.15 rounds to 3 and hits; X = 3.3 misses. This check runs for
        // every motion event, not only taps.
        if (closestX > X - 0.2 && closestX < X + 0.2) {
            if (closestY > Y - 2 && closestY < Y + 2) {
                // open the score details for that date
                FragmentManager fragmentManager = updater.loader.callback.fragment.i().q();
                BackStackRecord platformTransaction = new BackStackRecord(fragmentManager);

                // Fragment for our item
                Fragment itemFragment = new ScoreDateHistoryFragment();

                // arguments for the details fragment
                Bundle bundle = new Bundle();
                bundle.putString("itemId", updater.loader.callback.fragment.itemId);
                // The rounded x indexes the dates list, which holds one label per point.
                bundle.putString("date", (String) updater.dates.get((int) closestX));

                itemFragment.Y(bundle);
                platformTransaction.setCustomAnimations(R.anim.slide_up_in, R.anim.slide_down_out);
                // Replaces the contents of itemTabScoreRoot; the back stack entry lets back return
                // to the chart.
                platformTransaction.i(R.id.itemTabScoreRoot, itemFragment, null);
                platformTransaction.addToBackStack("scoreHistoryDateDetails");
                platformTransaction.n();
            }
        }

        // Returning false leaves the event unconsumed, so the chart's own touch handling still
        // runs.
        return false;
    }
}
