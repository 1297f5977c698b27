/*
 * Receives the score history response and hands it to a ScoreChartLoader on a new minimum-priority
 * thread, so parsing and data set building stay off the calling thread. Failed responses are
 * ignored.
 */
package app.itemscore2;

import com.github.mikephil.charting.charts.LineChart;

import logging.ErrorLogger;

import org.json.JSONObject;

import app.api.ApiClient;

public class ScoreHistoryCallback implements ApiClient.ResponseListener {

    public final ItemScoreFragment fragment;
    public final LineChart chart;

    public ScoreHistoryCallback(ItemScoreFragment fragment, LineChart chart) {
        this.fragment = fragment;
        this.chart = chart;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Thread scoreChartLoader = new Thread(new ScoreChartLoader(this, response));
            scoreChartLoader.setPriority(Thread.MIN_PRIORITY);
            scoreChartLoader.start();
        } catch (Exception e) {
            // If the thread cannot be created or started, the error is logged and the response is
            // dropped, so the chart stays as it was.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFailure(JSONObject r) {}
}
