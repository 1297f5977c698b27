/*
 * Checks that app start moves a login kept in three plain files under the app's files directory
 * into the ApiClient preferences, and does so only once. writeLegacyFiles puts a user's id, token
 * and name into those files. startApp builds MainActivity, then waits for the loginVersion
 * preference to read "2" before handing back the preferences.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import app.api.ApiClient;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import server.State;

/** At start, a login kept in the old userId/validationToken/username files moves into the preferences once. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LegacyLoginMigrationTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private void writeLegacyFiles(State.User user) throws Exception {
        write("userId.dat", String.valueOf(user.id));
        write("validationToken.dat", user.token);
        write("username.dat", user.username);
    }

    private void write(String name, String text) throws Exception {
        try (FileWriter out = new FileWriter(new File(rule.context.getFilesDir(), name))) {
            out.write(text);
        }
    }

    private SharedPreferences startApp() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        SharedPreferences prefs = new ApiClient(rule.context).getPrefs();
        // Polls at most 100 times, 50 ms apart, so it waits up to 5 seconds; if the flag never
        // turns "2" the loop simply ends and the assertions that follow fail.
        for (int i = 0; i < 100 && !"2".equals(prefs.getString("loginVersion", "0")); i++) {
            Thread.sleep(50);
        }
        return prefs;
    }

    @Test
    public void theOldFilesLoginMovesIntoThePreferencesOnce() throws Exception {
        // Alice is logged in first, so the checks show that bobby's file values replace her login:
        // userId "2" is bobby's id as it was written to the file.
        rule.loginAs("alice");
        State.User bobby = rule.server.state.byName("bobby");
        writeLegacyFiles(bobby);
        SharedPreferences prefs = startApp();
        assertEquals("2", prefs.getString("loginVersion", "0"));
        assertEquals("2", prefs.getString("userId", null));
        assertEquals("bobby", prefs.getString("username", null));
        assertEquals(bobby.token, prefs.getString("validationToken", null));

        // Migrated once: files written later are left alone.
        writeLegacyFiles(rule.server.state.byName("carol"));
        startApp();
        assertEquals("bobby", prefs.getString("username", null));
    }
}
