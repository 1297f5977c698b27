/*
 * Exercises LevelNotifier through MainActivity by changing a user's points in the fake server's
 * state and calling refreshLevel, then looking for a Snackbar in the window's view tree or for the
 * latest dialog. The notifier is a static singleton, so each test clears LevelNotifier.instance
 * before starting the activity. ShadowDialog.reset drops dialogs raised during start-up, so
 * getLatestDialog only sees those that come from the refreshes.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import app.level.LevelNotifier;

import com.google.android.material.snackbar.Snackbar;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Level pop-ups: gained exp shows a bar, a new level a dialog, and the setting "off" shows nothing. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LevelPopupTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private Snackbar.SnackbarLayout bar(MainActivity activity) {
        // Walks the decor view looking for a Snackbar layout; null means no bar is showing.
        return LandingScreenTest.find(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
    }

    @Test
    public void gainedExpAndANewLevelArePoppedUp() {
        State.User alice = rule.loginAs("alice");
        LevelNotifier.instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        ShadowDialog.reset();
        // The first answer is the baseline: nothing shows.
        LevelNotifier.getInstance().refreshLevel(activity);
        rule.settle();
        assertNull(bar(activity));

        alice.points += 40;
        LevelNotifier.getInstance().refreshLevel(activity);
        rule.settle();
        Snackbar.SnackbarLayout bar = bar(activity);
        // The bar shows the points gained since the baseline, 40, together with the level, which
        // is still 3.
        assertEquals("40", ((TextView) bar.findViewById(R.id.levelNotifierUserExp)).getText().toString());
        assertEquals("3", ((TextView) bar.findViewById(R.id.userLevelCurrentLevel)).getText().toString());

        // 1290 -> 1500 points: level 4, the level-up dialog follows.
        alice.points = 1500;
        // Clears the time of the last notice, which the notifier keeps between refreshes, before
        // the second change is reported.
        LevelNotifier.getInstance().lastNotifiedTime = 0;
        LevelNotifier.getInstance().refreshLevel(activity);
        rule.settle();
        // Advances the main looper's clock by one second, so work that was posted to run later has
        // run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView level = ShadowDialog.getLatestDialog().findViewById(R.id.levelUpDiagText);
        assertEquals("4", level.getText().toString());
    }

    @Test
    public void levelPopupsSwitchedOffShowNothing() {
        State.User alice = rule.loginAs("alice");
        LevelNotifier.instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // levelDiagPos 0 in the app's shared preferences is the "off" setting; commit writes it at
        // once, before the first refresh.
        activity.getSharedPreferences(activity.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).edit().putInt("levelDiagPos", 0).commit();
        LevelNotifier.getInstance().refreshLevel(activity);
        rule.settle();
        alice.points += 40;
        LevelNotifier.getInstance().refreshLevel(activity);
        rule.settle();
        assertNull(bar(activity));
        // Level and exp are still tracked while nothing is shown.
        assertEquals(3, LevelNotifier.getInstance().currentLevel);
        assertTrue(LevelNotifier.getInstance().currentExp == alice.points);
    }
}
