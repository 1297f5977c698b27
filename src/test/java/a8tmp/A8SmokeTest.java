package a8tmp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 34)
public class A8SmokeTest {
    @SuppressWarnings("unchecked")
    private void start(String name, Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
            if (intent == null) intent = new Intent();
            intent.setClassName("co.selmelio.genesis", name);
            Robolectric.buildActivity(c, intent).setup();
            System.out.println("OK " + name);
        } catch (Throwable t) {
            System.out.println("FAIL " + name + ": " + t);
            Throwable c = t;
            while (c.getCause() != null) c = c.getCause();
            System.out.println("   root: " + c);
            int n = 0;
            for (StackTraceElement e : c.getStackTrace()) {
                if (n++ < 6 || e.getClassName().startsWith("co.selmelio") || e.getClassName().startsWith("app.") || e.getClassName().startsWith("user") || e.getClassName().startsWith("search") || e.getClassName().startsWith("base")) { System.out.println("     at " + e); }
            }
        }
    }

    @Test
    public void screens() {
        start("co.selmelio.genesis.LoginActivity", null);
        start("co.selmelio.genesis.RegisterUser", null);
        start("co.selmelio.genesis.UserControl", null);
        start("co.selmelio.genesis.Achievements", null);
        start("co.selmelio.genesis.UserLeaderboards", null);
        start("co.selmelio.genesis.UserHitHistory", null);
        start("co.selmelio.genesis.user_console_changer", null);
        start("co.selmelio.genesis.viewUser", null);
        start("co.selmelio.genesis.UserProfileEditor", null);
        start("co.selmelio.genesis.userProfileView", new Intent().putExtra("user", "someone"));
    }
}
