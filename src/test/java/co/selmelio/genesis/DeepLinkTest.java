/*
 * Follows web links through DeepLinkRedirector. It first checks that the package manager resolves
 * each link to that activity, then runs it and reads the screen it starts. A discussion link
 * starts viewPost with the whole link as its path. An item link starts viewItem with the item id
 * looked up for the link's slug. Any other link starts MainActivity. In every case, including an
 * unknown item that starts nothing, the redirector finishes itself.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Web links opened in the app: a discussion opens its post, an item link its item, any other the landing screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepLinkTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Resolving the intent first shows the manifest routes the link to the redirector before the
     * test builds it directly.
     */
    private DeepLinkRedirector follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The manifest sends these links to the redirector.
        assertEquals(DeepLinkRedirector.class.getName(),
                rule.context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        DeepLinkRedirector activity = Robolectric.buildActivity(DeepLinkRedirector.class, view).setup().get();
        rule.settle();
        return activity;
    }

    @Test
    public void discussionAndItemLinksOpenTheirScreens() {
        String discussion = "https://site.example/game/star-drifter/news/discuss/11";
        DeepLinkRedirector activity = follow(discussion);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewPost.class.getName(), post.getComponent().getClassName());
        // The full link is passed on unchanged as the path extra, not just the post number.
        assertEquals(discussion, post.getStringExtra("path"));
        assertTrue(activity.isFinishing());

        activity = follow("https://site.example/game/moss-kingdom/");
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewItem.class.getName(), item.getComponent().getClassName());
        // The slug "moss-kingdom" is resolved to the server's item id "2" before viewItem starts.
        assertEquals("2", item.getStringExtra("itemId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherLinksAndUnknownItemsLeaveNoBlankScreen() {
        DeepLinkRedirector activity = follow("https://site.example/about/team");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = follow("https://site.example/game/no-such-game/");
        // An unknown slug starts nothing, but the redirector still finishes, so no empty screen is
        // left behind.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
