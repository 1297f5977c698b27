/*
 * Checks PostTagFragment as shown from viewPost: openTags opens a post, clicks its tag preview and
 * finds the fragment by the tag "posttag". chip finds a tag's row by its shown word, and post
 * reads the server's record of a post to see the votes and tags stored. The tests cover a
 * signed-in vote and a new tag, a guest's vote and a too-short tag, and what an activity
 * recreation keeps.
 */
package co.selmelio.genesis.posts.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.viewPost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** A post's tags: the tag screen opened from the post, voting on a tag and adding one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PostTagsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The non-null check makes a failed preview click fail here instead of as a null pointer
     * later.
     */
    private PostTagFragment openTags(String postId) {
        viewPost activity = Robolectric.buildActivity(viewPost.class, new Intent(rule.context, viewPost.class).putExtra("postId", postId)).setup().get();
        rule.settle();
        activity.findViewById(R.id.viewPostTagPreview).performClick();
        rule.settle();
        PostTagFragment tags = (PostTagFragment) activity.getSupportFragmentManager().findFragmentByTag("posttag");
        assertNotNull(tags);
        return tags;
    }

    /**
     * Scans the rows of postTagItems in order, skips rows without a postTagTag text and returns
     * the first exact, case-sensitive match, or null.
     */
    private View chip(PostTagFragment tags, String word) {
        ViewGroup items = tags.getView().findViewById(R.id.postTagItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView text = items.getChildAt(i).findViewById(R.id.postTagTag);
            if (text != null && word.equals(text.getText().toString())) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Linear search by postId; a missing post gives null, so the chained getJSONObject calls in
     * the tests would throw.
     */
    private JSONObject post(String postId) throws Exception {
        for (int i = 0; i < rule.server.state.posts.length(); i++) {
            if (postId.equals(rule.server.state.posts.getJSONObject(i).getString("postId"))) {
                return rule.server.state.posts.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void votingOnATagAndAddingOne() throws Exception {
        rule.loginAs("carol");
        PostTagFragment tags = openTags("11");
        View space = chip(tags, "space");
        // The downvote on "space" stores -1 in tagVotes.space under the key "3", leaves the
        // "preview" tag without any votes, and the chip's score then reads "0".
        space.findViewById(R.id.postTagDownvote).performClick();
        rule.settle();
        assertEquals(-1, post("11").getJSONObject("tagVotes").getJSONObject("space").getInt("3"));
        assertFalse(post("11").getJSONObject("tagVotes").has("preview"));
        assertEquals("0", ((TextView) space.findViewById(R.id.postTagScore)).getText().toString());

        PostTagEdit edit = tags.getView().findViewById(R.id.postTagFragEdit);
        // "Hidden Gem!" is stored as "hiddengem": lower case with the space and the punctuation
        // gone, appended as the last tag.
        edit.tagEditText.setText("Hidden Gem!");
        edit.addTagButton.performClick();
        rule.settle();
        JSONArray words = post("11").getJSONArray("tags");
        assertEquals("hiddengem", words.getString(words.length() - 1));
        // The tag is shown and the field is ready for the next one.
        assertEquals("", edit.tagEditText.getText().toString());
    }

    @Test
    public void aGuestCannotVoteAndATooShortTagIsRefused() throws Exception {
        // No loginAs here, so the click is a guest's and no vote request is ever recorded.
        PostTagFragment tags = openTags("12");
        chip(tags, "retro").findViewById(R.id.postTagUpvote).performClick();
        rule.settle();
        assertFalse(rule.server.state.requests.contains("posting/tags/vote.php"));

        rule.loginAs("alice");
        tags = openTags("12");
        PostTagEdit edit = tags.getView().findViewById(R.id.postTagFragEdit);
        // A one-letter tag is refused, so the post keeps its single tag.
        edit.tagEditText.setText("x");
        edit.addTagButton.performClick();
        rule.settle();
        assertEquals(1, post("12").getJSONArray("tags").length());
        // The refused tag stays in the field to be corrected.
        assertEquals("x", edit.tagEditText.getText().toString());
    }

    @Test
    public void theTagScreenComesBackAfterTheScreenIsRotated() throws Exception {
        ActivityController<viewPost> controller = Robolectric.buildActivity(viewPost.class, new Intent(rule.context, viewPost.class).putExtra("postId", "11")).setup();
        rule.settle();
        controller.get().findViewById(R.id.viewPostTagPreview).performClick();
        rule.settle();
        // recreate() tears the activity down and rebuilds it as a rotation would; the fragment
        // comes back with postId "11" and its chips.
        controller.recreate();
        rule.settle();
        PostTagFragment tags = (PostTagFragment) controller.get().getSupportFragmentManager().findFragmentByTag("posttag");
        assertEquals("11", tags.postId);
        assertNotNull(chip(tags, "space"));

        // The add-category dialog is closed by a rotation rather than rebuilt without its post.
        rule.loginAs("carol");
        tags.getView().findViewById(R.id.postTagViewAddTag).performClick();
        rule.settle();
        // The add-tag click shows a fragment tagged "Test", and after the recreation no fragment
        // with that tag exists.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("Test"));
        controller.recreate();
        rule.settle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("Test"));
    }
}
