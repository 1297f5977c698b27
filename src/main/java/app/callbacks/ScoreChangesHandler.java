/*
 * Response listener that renders recent score changes as a row of text views on the main screen.
 * Each view shows an item's name and its rounded score change, and opens that item when tapped. A
 * help icon that starts score onboarding is then appended. Views are added to the existing
 * container, and nothing is removed first.
 */
package app.callbacks;

import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.onboarding.OnboardingActivity;
import co.selmelio.genesis.viewItem;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;

public class ScoreChangesHandler implements ApiClient.ResponseListener {

    public final MainActivity activity;

    public ScoreChangesHandler(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            final JSONArray items = response.getJSONArray("items");
            ViewGroup updates = activity.findViewById(R.id.mainActivityChangeUpdates);
            for(int i = 0; i < items.length(); i++) {
                final JSONObject item = items.getJSONObject(i);
                TextView updateTextView = new TextView(activity);
                updateTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
                // Both scores are required; a missing one throws, stops the loop and skips the
                // help icon, though rows already built stay added.
                double currentScore = item.getDouble("currentScore");
                double oldScore = item.getDouble("oldScore");
                updateTextView.setTextColor(activity.getResources().getColor(R.color.textAlwaysLight, activity.getTheme()));
                updateTextView.setGravity(Gravity.CENTER_VERTICAL);
                updateTextView.setPadding(8,8,8,8);
                // The change is rounded to two decimals: 7.456 minus 7.2 gives 0.256, times 100 is
                // 25.6, Math.round gives 26, so 0.26. Halves round up, so -0.125 becomes -12.5,
                // then -12, giving -0.12.
                double change = (double)(Math.round((currentScore - oldScore) * 100)) / 100;
                // Gains get a green value with an explicit plus, since a double's text carries no
                // plus sign; equal scores fall to the else branch and show a yellow 0.0.
                if(currentScore > oldScore) {
                    updateTextView.setText(Html.fromHtml("<strong>" + item.getString("name") + "</strong> <font color=#00cc00>+" + change + "</font> "));
                } else {
                    updateTextView.setText(Html.fromHtml("<strong>" + item.getString("name") + "</strong> <font color=#cccc00>" + change + "</font> "));
                }
                // Every row but the last gets a separator drawable at its end.
                if(i < items.length() - 1) {
                    updateTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getDrawable(R.drawable.autocomplete_separator), null);
                }
                updateTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent viewItem = new Intent(activity, viewItem.class);
                            // itemId is read when the row is tapped; if it is missing, the error
                            // is printed and nothing opens.
                            viewItem.putExtra("itemId", item.getString("itemId"));
                            activity.startActivity(viewItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                updates.addView(updateTextView);
            }
            //add a help icon
            ImageView helpView = new ImageView(activity);
            helpView.setImageResource(R.drawable.ic_help);
            // Width is 48 dp converted to pixels and rounded: at density 2.0, 48 × 2.0 + 0.5 =
            // 96.5, cast to 96.
            helpView.setLayoutParams(new LinearLayout.LayoutParams(
                    (int)(48 * activity.getResources().getDisplayMetrics().density + 0.5f), LinearLayout.LayoutParams.FILL_PARENT));
            helpView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Padding is in raw pixels, so unlike the width it does not scale with density.
            helpView.setPadding(16, 16, 16, 16);
            helpView.setBackgroundColor(activity.getResources().getColor(R.color.loadingOverlayBackground, activity.getTheme()));
            helpView.setColorFilter(activity.getResources().getColor(R.color.textAlwaysLight, activity.getTheme()));
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //start onboarding activity
                    Intent onboardingActivity = new Intent(activity, OnboardingActivity.class);
                    onboardingActivity.putExtra("titles", activity.getResources().getStringArray(R.array.score_onboard_title));
                    onboardingActivity.putExtra("descriptions", activity.getResources().getStringArray(R.array.score_onboard_description));
                    // Unlike the titles and descriptions, images carries the array's resource id
                    // rather than its contents.
                    onboardingActivity.putExtra("images", R.array.score_onboard_images);
                    activity.startActivity(onboardingActivity);
                }
            });
            // The icon is added even when items is empty, in which case it appears alone.
            updates.addView(helpView);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
