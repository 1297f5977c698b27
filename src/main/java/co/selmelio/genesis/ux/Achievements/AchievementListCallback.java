package co.selmelio.genesis.ux.Achievements;

import java.util.List;

import org.json.JSONObject;

import app.api.ApiClient;

/**
 * Hands a successful response to a background thread for parsing. Failures are ignored and leave
 * the list empty.
 */
public class AchievementListCallback implements ApiClient.ResponseListener {

    public final AchievementList achievementList;

    // A list of views we parse, prevent from attaching them to the achievement list until we finish creating them
    public final List views;

    public AchievementListCallback(AchievementList achievementList, List views) {
        this.achievementList = achievementList;
        this.views = views;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Parsing runs off the calling thread, and the parse task posts the finished views back
        // through uiHandler.
        new Thread(new AchievementParseTask(this, response)).start();
    }

    @Override
    public void onFailure(JSONObject response) {}
}
