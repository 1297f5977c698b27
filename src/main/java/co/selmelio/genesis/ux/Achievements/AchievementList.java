/*
 * Shows a user's achievements as a vertical list: loadAchievements requests them and gives
 * AchievementListCallback a shared list that a background parse fills before uiHandler adds the
 * rows here.
 */
package co.selmelio.genesis.ux.Achievements;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class AchievementList extends LinearLayout {

    public Handler uiHandler = new Handler(Looper.getMainLooper());

    public AchievementList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAchievements(String userId) {
        setOrientation(LinearLayout.VERTICAL);
        ApiClient api = new ApiClient(getContext());
        List<View> views = new ArrayList<>();
        api.responseListener = new AchievementListCallback(this, views);
        // Uri.encode escapes the id so characters such as & cannot alter the query.
        api.readApi(getContext(), "/user/achievements/get.php?userId=" + Uri.encode(userId));
    }
}
