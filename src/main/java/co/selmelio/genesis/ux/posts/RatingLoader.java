/*
 * Parses a rating response off the main thread, then posts the extracted values to the main looper
 * as a RatingUiUpdater, because widgets may only be touched on the main thread.
 */
package co.selmelio.genesis.ux.posts;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;

import org.json.JSONObject;

public class RatingLoader implements Runnable {
    public final RatingResponseListener owner;
    public final JSONObject result;

    public RatingLoader(RatingResponseListener owner, JSONObject result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            JSONObject itemScoreData = this.result.getJSONObject("itemScore");
            JSONObject itemData = this.result.getJSONObject("itemData");
            final Double score = itemScoreData.optDouble("score", 0d);
            final String itemId = itemScoreData.getString("itemId");
            // Missing fields fall back to 0 for score and percent and to 50 for effectScore. A
            // missing itemScore, itemData, itemId or name throws instead; the exception is printed
            // and nothing is posted.
            final Double previousScore = this.result.optDouble("effectScore", 50d);
            final Double percent = this.result.optDouble("percent", 0d);
            final Spanned gameName = Html.fromHtml(itemData.getString("name"));
            // Maps the -100..100 rating onto the 0..100 seek bar range
            final Integer userValue = (percent.intValue() + 100) / 2;
            int difference = percent.intValue();
            int given = this.result.optInt("given", 0);

            Thread.sleep(5);

            // A new Handler on the main Looper queues the update on the UI thread, where
            // RatingUiUpdater writes the widgets.
            new Handler(Looper.getMainLooper()).post(new RatingUiUpdater(this, itemId, score, previousScore, percent, gameName, userValue));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
