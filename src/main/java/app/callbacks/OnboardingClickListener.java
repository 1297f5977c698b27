/*
 * Click listener that opens the onboarding screen with the basic onboarding titles and
 * descriptions, plus four fixed mipmap ids.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.onboarding.OnboardingActivity;

public class OnboardingClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public OnboardingClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        Intent onboardingActivity = new Intent(activity, OnboardingActivity.class);
        // String arrays are read from resources on each click, so they follow the current
        // configuration, such as the locale.
        onboardingActivity.putExtra("titles", activity.getResources().getStringArray(R.array.basic_onboard_title));
        onboardingActivity.putExtra("descriptions", activity.getResources().getStringArray(R.array.basic_onboard_description));
        // The four mipmap ids travel as one int array in this fixed order.
        onboardingActivity.putExtra("mipmaps", new int[]{R.mipmap.ic_selmelio_gamepad_foreground, R.mipmap.ic_onboarding_organize_foreground, R.mipmap.ic_onboarding_score_foreground, R.mipmap.ic_onboarding_social_foreground});
        activity.startActivity(onboardingActivity);
    }
}
