/*
 * Drives viewPost opened on its discussion tab, and works with the CommentsView inside its
 * fragment and with the ServerRule fake server's comment, post and report data. Tests load a
 * thread with one comment highlighted, post and reply, cancel a reply, vote, and report. One test
 * polls the app's SQLite database for the time a thread was last read. Rows come from the comment
 * RecyclerView after a forced layout, and rule.settle follows each action so the server state is
 * final before assertions.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.comments.Comment;

import co.selmelio.genesis.comments.CommentListAdapter;
import co.selmelio.genesis.comments.CommentsView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A post's discussion: loading a thread with a highlighted comment, posting, replying and voting. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DiscussionTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds the viewPost intent for a post with focusComments set; the highlight extra is added
     * only when a comment id is given.
     */
    private CommentsView openDiscussion(String postId, String highlight) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), viewPost.class)
                .putExtra("postId", postId).putExtra("focusComments", true);
        if (highlight != null) {
            intent.putExtra("highlightComment", highlight);
        }
        return openDiscussion(intent);
    }

    /**
     * focusComments must select tab 1, the discussion; settling again after the tab check lets
     * that tab load its comments before the view is returned.
     */
    private CommentsView openDiscussion(Intent intent) {
        viewPost activity = Robolectric.buildActivity(viewPost.class, intent).setup().get();
        rule.settle();
        TabLayout tabs = activity.findViewById(R.id.viewPostTabLayout);
        assertEquals(1, tabs.getSelectedTabPosition());
        rule.settle();
        return activity.fragment.discussionFragment.mCommentsView;
    }

    /**
     * measure(0, 0) passes unspecified specs, and the explicit layout then gives the list a size
     * so holders exist for the first rows.
     */
    private CommentListAdapter.CommentViewHolder row(CommentsView view, int position) {
        RecyclerView list = view.findViewById(R.id.commentViewRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return (CommentListAdapter.CommentViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Linear search of the server's comments by commentId; returns null when none matches.
     */
    private JSONObject comment(String id) throws Exception {
        for (int i = 0; i < rule.server.state.comments.length(); i++) {
            if (id.equals(rule.server.state.comments.getJSONObject(i).getString("commentId"))) {
                return rule.server.state.comments.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * New comments are appended, so the last entry is the one just sent.
     */
    private JSONObject lastComment() throws Exception {
        return rule.server.state.comments.getJSONObject(rule.server.state.comments.length() - 1);
    }

    @Test
    public void readingCommentingAndReplyingOnAPost() throws Exception {
        rule.loginAs("bobby");
        CommentsView view = openDiscussion("11", "22");
        // Post 11 has two comments; the one named by highlightComment, 22 at index 1, is loaded
        // with hidden set.
        assertEquals(2, view.replyController.comments.size());
        Comment highlighted = view.replyController.comments.get(1);
        assertEquals("22", highlighted.id);
        assertTrue(highlighted.hidden);

        view.editor.render("<p>Looks great so far</p>");
        view.sendButton.performClick();
        rule.settle();
        assertEquals("post-11", lastComment().getString("thread"));
        assertEquals("2", lastComment().getString("userId"));
        assertTrue(lastComment().getString("text").contains("Looks great so far"));
        // Posting to thread "post-11" as bobby (userId 2) raises the post's commentCount from 2 to
        // 3.
        assertEquals(3, rule.server.state.posts.getJSONObject(0).getInt("commentCount"));

        row(view, 0).openReplyButton.performClick();
        view.editor.render("<p>Agreed</p>");
        view.sendButton.performClick();
        rule.settle();
        // A reply to comment 21 stores a parent path of dot-separated ids, the replied-to id then
        // the new comment's own id, e.g. ".21.25." for new id 25.
        assertEquals(".21." + lastComment().getString("commentId") + ".", lastComment().getString("parent"));
    }

    @Test
    public void aCommentAnchorInTheAddressHighlightsThatComment() {
        // Here the comment is named only by the #cid-22 anchor of the path, yet comment 22 at
        // index 1 is still marked hidden.
        CommentsView view = openDiscussion(new Intent(ApplicationProvider.getApplicationContext(), viewPost.class)
                .putExtra("path", "https://playvault.example/game/star-drifter/news/discuss/11/#cid-22").putExtra("focusComments", true));
        assertTrue(view.replyController.comments.get(1).hidden);
    }

    @Test
    public void cancellingAReplyKeepsTheCommentBoxOpen() {
        rule.loginAs("bobby");
        CommentsView view = openDiscussion("11", null);
        CommentListAdapter.CommentViewHolder first = row(view, 0);
        first.openReplyButton.performClick();
        view.findViewById(R.id.commentReplyCancelReplyMode).performClick();
        rule.settle();
        // After cancelling, the reply box stays visible and the send button is back to "Comment".
        assertEquals(android.view.View.VISIBLE, view.findViewById(R.id.commentViewReplyBox).getVisibility());
        assertEquals("Comment", view.sendButton.getText().toString());
        // The quoted comment is back in its row, and can be replied to again.
        assertSame(first.itemView, first.commentLayout.getParent());
        assertEquals(android.view.View.VISIBLE, first.openReplyButton.getVisibility());
    }

    @Test
    public void votingOnACommentNeedsALoginAndCountsOnce() throws Exception {
        CommentsView loggedOut = openDiscussion("11", null);
        row(loggedOut, 0).upvoteButton.performClick();
        rule.settle();
        // Without a login, the upvote never reaches the vote endpoint.
        assertFalse(rule.server.state.requests.contains("comment/vote.php"));

        rule.loginAs("carol");
        CommentsView view = openDiscussion("11", null);
        // Two upvotes in a row count once: comment 21 ends with up 4 and a shown score of "+4".
        row(view, 0).upvoteButton.performClick();
        rule.settle();
        row(view, 0).upvoteButton.performClick();
        rule.settle();
        JSONObject first = comment("21");
        assertEquals(4, first.getInt("up"));
        assertEquals("+4", view.replyController.comments.get(0).score);
        // Changing the vote moves it rather than adding one.
        row(view, 0).downvoteButton.performClick();
        rule.settle();
        assertEquals(3, first.getInt("up"));
        assertEquals(1, first.getInt("down"));
    }

    @Test
    public void readingAThreadRecordsWhenItWasSeen() throws Exception {
        openDiscussion("11", null);
        // The history row is written off the main thread, so the database is polled every 100 ms
        // for up to 5 seconds until a non-zero last time appears.
        long deadline = System.currentTimeMillis() + 5000;
        int last = 0;
        while (last == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            if (!rule.context.getDatabasePath("selmelio").exists()) {
                continue;
            }
            // The file or the table may not exist yet, so an SQLiteException just counts as
            // nothing stored yet and the loop goes on.
            try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                    rule.context.getDatabasePath("selmelio").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
                 android.database.Cursor row = db.rawQuery("SELECT last FROM CommentHistoryEntry WHERE thread = ?", new String[] {"post-11"})) {
                last = row.moveToFirst() ? row.getInt(0) : 0;
            } catch (android.database.sqlite.SQLiteException notYet) {
                last = 0;
            }
        }
        // last is in epoch seconds, so the current time is divided by 1000, and a 120-second
        // margin allows for the test's own delay; a 0 left by a timeout fails here.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - last) < 120);
    }

    @Test
    public void reportingACommentSendsItAndClosesTheDialog() throws Exception {
        rule.loginAs("carol");
        CommentsView view = openDiscussion("11", null);
        // Row 1 holds comment 22, which the report must name as its entryId.
        row(view, 1).reportButton.performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the Report item, then the report
        // dialog is the latest dialog shown.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.reportMenuReport));
        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) report.findViewById(R.id.reportDialogReason)).setText("Off topic");
        report.findViewById(R.id.reportDialogSend).performClick();
        rule.settle();
        JSONObject sent = rule.server.state.reports.getJSONObject(0);
        assertEquals("comment", sent.getString("type"));
        assertEquals("22", sent.getString("entryId"));
        // Sending stores one report of type "comment" for entry 22 and dismisses the dialog.
        assertFalse(report.isShowing());
    }
}
