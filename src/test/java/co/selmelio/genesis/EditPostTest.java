/*
 * Tests PostEditor editing a post by id against the rule's server state. edit opens the editor for
 * a postId and settles, renders the given HTML into the Editor view, selects the save menu item
 * and settles again. Each test therefore only checks what the server holds, the toast, and whether
 * the screen closed. Post 11 is the first entry of the server's posts array in both tests.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.irshulx.Editor;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Editing my post in PostEditor, as the post menu's Edit opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditPostTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private PostEditor edit(String postId, String html) {
        // The post id goes in as the string extra postId.
        PostEditor activity = Robolectric.buildActivity(PostEditor.class, new Intent(rule.context, PostEditor.class).putExtra("postId", postId)).setup().get();
        rule.settle();
        Editor editor = activity.findViewById(R.id.postEditorEditor);
        editor.render(html);
        // The save is triggered through onOptionsItemSelected with a RoboMenuItem, with no real
        // menu inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        rule.settle();
        return activity;
    }

    @Test
    public void editingMyPostSavesItsTextAndCloses() throws Exception {
        rule.loginAs("alice");
        PostEditor activity = edit("11", "<p>A first look at the drifting, now with notes.</p>");
        JSONObject post = rule.server.state.posts.getJSONObject(0);
        // The stored reviewText is checked with contains, and the post keeps the status "ok".
        assertTrue(post.getString("reviewText").contains("now with notes"));
        assertEquals("ok", post.getString("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void someoneElsesPostIsNotChanged() throws Exception {
        rule.loginAs("bobby");
        PostEditor activity = edit("11", "<p>Vandalised.</p>");
        // Bobby's save leaves the original reviewText untouched, a toast gives the reason, and the
        // editor stays open.
        assertEquals("A first look at the drifting.", rule.server.state.posts.getJSONObject(0).getString("reviewText"));
        assertEquals("You can only edit your own posts.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
