/*
 * Signs alice in through ServerRule, opens MainActivity, then taps the logout menu item. It checks
 * that ApiClient's stored login is emptied, the drawer drops the logged-in header and shows the
 * login entry, and the options menu offers login again. The drawer's private listener list is
 * counted by reflection before and after logout, so a second registration of drawer listeners
 * would be caught.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.drawerlayout.widget.DrawerLayout;

import app.api.ApiClient;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Logging out from the landing screen's menu: the login goes, and the drawer becomes a guest's. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogoutTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void loggingOutClearsTheLoginAndGivesTheGuestDrawer() throws Exception {
        rule.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        assertEquals(1, activity.navigationView.getHeaderCount());
        assertFalse(activity.navigationView.getMenu().findItem(R.id.mainNavLogin).isVisible());
        // Counted before logout, so the later comparison catches any duplicate listeners.
        int listeners = drawerListeners(activity.drawerLayout);

        shadowOf(activity).clickMenuItem(R.id.mainMenuLogoutButton);
        rule.settle();
        ApiClient api = new ApiClient(activity);
        assertFalse(api.isLoggedIn());
        // After logout, the stored name and token read back as empty strings, not null.
        assertEquals("", api.getUsername());
        assertEquals("", api.getValidationToken());
        // No logged-in header, the login entry back, and no second set of drawer listeners.
        assertEquals(0, activity.navigationView.getHeaderCount());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.mainNavLogin).isVisible());
        assertEquals(listeners, drawerListeners(activity.drawerLayout));
        // The options menu is the guest's.
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.mainMenuLoginButton));
    }

    /**
     * Reads DrawerLayout's private mListeners field by reflection, since no public count exists. A
     * null list, before any listener has been added, counts as zero. If the field is ever renamed,
     * this throws NoSuchFieldException.
     */
    private static int drawerListeners(DrawerLayout drawer) throws Exception {
        Field field = DrawerLayout.class.getDeclaredField("mListeners");
        field.setAccessible(true);
        List<?> list = (List<?>) field.get(drawer);
        return list == null ? 0 : list.size();
    }
}
