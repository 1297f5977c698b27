/*
 * Checks the onboarding slides using the intents the landing screen sends. fromLanding builds
 * MainActivity, taps one of its views and captures the intent it starts, and that intent then
 * launches OnboardingActivity. The intent's "titles" array sets how many slides there are and what
 * each is called. slideTitle matches the current page's title among the pager's children, because
 * a ViewPager keeps neighbouring pages as children too. Guest cases run before loginAs and user
 * cases after it, within the same method.
 */
package co.selmelio.genesis.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.selmelio.genesis.LoginActivity;
import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.RegisterUser;
import co.selmelio.genesis.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The onboarding slides as the landing screen opens them: next, done, skip, join and login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OnboardingTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The onboarding intent a tap on the landing screen sends (guest prompt or a release counter). */
    private Intent fromLanding(int viewId) {
        // MainActivity is built as whoever is logged in at this point, and both tests call this as
        // a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        main.findViewById(viewId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String slideTitle(OnboardingActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.onboardingSlideTitle);
            // A child counts only if its title equals titles[currentItem]. The method returns null
            // when that page is not among the pager's children.
            if (title.getText().toString().equals(activity.getIntent().getStringArrayExtra("titles")[pager.getCurrentItem()])) {
                return title.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aGuestWalksTheSlidesToJoining() {
        Intent intent = fromLanding(R.id.mainActivityNotLoggedMessage);
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        String[] titles = intent.getStringArrayExtra("titles");
        assertEquals(titles[0], slideTitle(activity));
        ImageView image = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.onboardingSlideImage);
        // The first slide's image must have loaded a drawable, not just be an empty view.
        assertNotNull(image.getDrawable());
        // Starts at 1 because the first slide is already shown, so there are titles.length - 1
        // clicks, each followed by idling the main looper so the page change is applied.
        for (int i = 1; i < titles.length; i++) {
            activity.findViewById(R.id.onBoardingNext).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], slideTitle(activity));
        }
        assertEquals("Done", ((TextView) activity.findViewById(R.id.onBoardingNext)).getText().toString());
        // On the last slide Skip is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.onBoardingSkip).getVisibility());
        activity.findViewById(R.id.onBoardingNext).performClick();
        assertEquals(RegisterUser.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Done opens registration and also closes the slides.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipJoinAndLoginForGuestsAndUsers() {
        // A release counter on the landing screen sends the same kind of intent as the guest
        // prompt.
        Intent intent = fromLanding(R.id.homeCounterViewReleasesBacklog);
        OnboardingActivity guest = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        // Slides resolve the typed array of images by their position.
        ImageView image = ((ViewPager) guest.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.onboardingSlideImage);
        assertNotNull(image.getDrawable());
        guest.findViewById(R.id.onBoardingSkip).performClick();
        Intent skipped = shadowOf(guest).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), skipped.getComponent().getClassName());
        // skipOnboarding is passed as the string "true", not as a boolean extra.
        assertEquals("true", skipped.getStringExtra("skipOnboarding"));

        // A fresh activity is built for each button, so each started intent is read from its own
        // activity.
        guest = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        guest.findViewById(R.id.onboardingLoginButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        guest = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        guest.findViewById(R.id.onboardingJoinButton).performClick();
        assertEquals(RegisterUser.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A logged-in user sees no Join or Login, and Skip just closes.
        rule.loginAs("alice");
        OnboardingActivity user = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        // For a logged-in user Join is GONE, so it takes no space.
        assertEquals(View.GONE, user.findViewById(R.id.onboardingJoinButton).getVisibility());
        user.findViewById(R.id.onBoardingSkip).performClick();
        assertTrue(user.isFinishing());
        // Skip starts nothing for a user, so no started intent is recorded.
        assertEquals(null, shadowOf(user).getNextStartedActivity());
    }
}
