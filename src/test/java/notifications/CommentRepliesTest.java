/*
 * Opens userNotificationsView, selects its tab at index 1 and checks the replies that
 * CommentsView's replyController holds for the signed-in user. For "bobby" one reply, id "22", is
 * listed, then answered through the editor and send button; the new comment is checked on the
 * server and in the list. For "carol" the list is empty and the not-found view is visible.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.comments.CommentListAdapter;
import co.selmelio.genesis.comments.CommentsView;
import co.selmelio.genesis.userNotificationsView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Replies to my comments, in the Comments tab of the notifications screen, and answering one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommentRepliesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private CommentsView openReplies() {
        userNotificationsView activity = Robolectric.buildActivity(userNotificationsView.class,
                new Intent(rule.context, userNotificationsView.class)).setup().get();
        rule.settle();
        TabLayout tabs = activity.findViewById(R.id.notificationTabLayout);
        // Index 1 is the Comments tab; settling lets its replies load before the view is returned.
        tabs.getTabAt(1).select();
        rule.settle();
        return activity.findViewById(R.id.notificaitonsCommentView);
    }

    @Test
    public void aReplyToMyCommentIsListedAndAnsweredInItsThread() throws Exception {
        rule.loginAs("bobby");
        CommentsView view = openReplies();
        assertEquals(1, view.replyController.comments.size());
        assertEquals("22", view.replyController.comments.get(0).id);

        RecyclerView list = view.findViewById(R.id.commentViewRecyclerView);
        // Measuring and laying out by hand makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        ((CommentListAdapter.CommentViewHolder) list.findViewHolderForAdapterPosition(0)).openReplyButton.performClick();
        view.editor.render("<p>Glad you liked it.</p>");
        view.sendButton.performClick();
        rule.settle();
        JSONObject reply = rule.server.state.comments.getJSONObject(rule.server.state.comments.length() - 1);
        assertEquals("post-11", reply.getString("thread"));
        // The parent path lists the ancestors and then the reply's own id, each framed by dots:
        // ".21.22.<new id>.".
        assertEquals(".21.22." + reply.getString("commentId") + ".", reply.getString("parent"));
        // The reply stands in the list right after the comment it answers.
        assertEquals(2, view.replyController.comments.size());
        // Index 1 is the slot right after the answered comment at index 0.
        assertEquals(reply.getString("commentId"), view.replyController.comments.get(1).id);
    }

    @Test
    public void withoutRepliesTheTabSaysSo() {
        rule.loginAs("carol");
        CommentsView view = openReplies();
        assertEquals(0, view.replyController.comments.size());
        // The not-found view is looked up from the root view rather than inside the CommentsView.
        assertTrue(((View) view.getParent()).getRootView().findViewById(R.id.notificationsCommentViewNotFound).getVisibility() == View.VISIBLE);
    }
}
