/*
 * Drives the itemMakePost composer under Robolectric with the looper paused, against the fake
 * server that ServerRule holds. Each test opens the activity through open, fills the title and
 * editor through write, fires menu items through menu, then reads the server's recorded posts,
 * drafts, uploads and requests to check what was sent. Images come in through pick, which serves a
 * small PNG behind a file URI and returns it through onActivityResult under a request code.
 * rule.settle() follows each step that starts work, before its result is asserted.
 */
package co.selmelio.genesis.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.github.irshulx.Editor;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.items.SelmeLioItemView;
import co.selmelio.genesis.viewPost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Writing a post in the composer: preview, send, images and drafts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MakePostTest {
    /**
     * Tests reach the context, the login, the server's state and settle only through this rule.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * A null itemId leaves the "itemId" extra out entirely rather than putting a null value, so
     * the composer opens with no item chosen.
     */
    private itemMakePost open(String itemId) {
        Intent intent = new Intent(rule.context, itemMakePost.class);
        if (itemId != null) {
            intent.putExtra("itemId", itemId);
        }
        // setup() takes the activity through create, start and resume; the settle after it lets
        // the loading it starts finish before the caller looks at any view.
        itemMakePost activity = Robolectric.buildActivity(itemMakePost.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /**
     * Editor.render(html) removes every block before parsing, so whatever the editor held before
     * is replaced, not added to.
     */
    private void write(itemMakePost activity, String title, String html) {
        ((EditText) activity.findViewById(R.id.itemMakePostTitle)).setText(title);
        ((Editor) activity.findViewById(R.id.itemMakePostText)).render(html);
    }

    /**
     * The RoboMenuItem carries only the id, which is all the composer's menu handling is given
     * here; settling afterwards lets the request the item starts reach the server.
     */
    private void menu(itemMakePost activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        rule.settle();
    }

    /** Hands in a picked image as the gallery would. */
    private void pick(itemMakePost activity, int requestCode, String name) {
        // An 8x8 bitmap compressed to PNG at quality 100 gives real image bytes, so the activity
        // decodes an actual image from the URI.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only the name differs between picks, giving each image its own URI and content-resolver
        // entry.
        Uri uri = Uri.parse("file:///sdcard/Pictures/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The request code picks the route: in these tests 53 is followed by removing the header,
        // 52 twice yields two images, and 1 is Editor.PICK_IMAGE_REQUEST, the code of the editor's
        // own picker.
        activity.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Returns the newest post on the server; with no posts the index is -1 and org.json throws
     * JSONException.
     */
    private JSONObject lastPost() throws Exception {
        return rule.server.state.posts.getJSONObject(rule.server.state.posts.length() - 1);
    }

    @Test
    public void previewThenSendPublishesTheSamePost() throws Exception {
        rule.loginAs("alice");
        itemMakePost activity = open("2");
        // The selected item's card shows its own score.
        assertEquals(66.0, ((SelmeLioItemView) activity.findViewById(R.id.itemView)).metaScore, 0.01);
        write(activity, "Moss Kingdom first look", "<p>Green everywhere.</p>");
        // Counting first shows that the preview adds exactly one post and that sending afterwards
        // adds none: the count stays at before + 1 while privacy turns from "unlisted" to
        // "public".
        int before = rule.server.state.posts.length();
        menu(activity, R.id.makePostPreview);
        assertEquals(before + 1, rule.server.state.posts.length());
        JSONObject preview = lastPost();
        assertEquals("unlisted", preview.getString("privacy"));
        // The preview opens viewPost on the stored post's id, and the composer stays open so
        // writing can go on.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewPost.class.getName(), shown.getComponent().getClassName());
        assertEquals(preview.getString("postId"), shown.getStringExtra("postId"));
        assertFalse(activity.isFinishing());

        // Sending reuses the preview's post, now with the title, text and item "2", then closes
        // the composer.
        menu(activity, R.id.makePostSendPost);
        assertEquals(before + 1, rule.server.state.posts.length());
        assertEquals("public", lastPost().getString("privacy"));
        assertEquals("Moss Kingdom first look", lastPost().getString("title"));
        assertTrue(lastPost().getString("reviewText").contains("Green everywhere."));
        assertEquals("2", lastPost().getString("itemId"));
        assertTrue(activity.isFinishing());
        // After sending, no draft is left on the server.
        assertTrue(rule.server.state.drafts.length() == 0);
    }

    @Test
    public void imagesReachTheServerAndARemovedHeaderStaysBehind() throws Exception {
        rule.loginAs("alice");
        itemMakePost activity = open("1");
        write(activity, "Star Drifter screenshots", "<p>Look.</p>");
        // Code 53 is picked and its image then removed; the two picks under 52 still go out as two
        // images, and no header thumbnail path is sent.
        pick(activity, 53, "cover.png");
        activity.findViewById(R.id.itemMakePostHeaderRemove).performClick();
        pick(activity, 52, "one.png");
        pick(activity, 52, "two.png");
        menu(activity, R.id.makePostSendPost);
        assertEquals(2, lastPost().getJSONArray("images").length());
        assertFalse(lastPost().has("mainImagePathThumb"));
    }

    @Test
    public void aShortTitleSendsNothingAndBackKeepsTheDraftOnTheDevice() throws Exception {
        rule.loginAs("alice");
        itemMakePost activity = open(null);
        write(activity, "Hey", "<p>Too short a title.</p>");
        activity.hasChanges = true;
        // "Hey" has 3 characters, so sending shows the title dialog and no create request is ever
        // recorded.
        menu(activity, R.id.makePostSendPost);
        assertEquals("Your title must be longer than 5 characters.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(rule.server.state.requests.contains("posting/quick/create.php"));

        // Two back presses and a settle put no draft on the server, yet the next composer opened
        // with no item shows the same title and text, so the unsent post was kept locally.
        activity.onBackPressed();
        activity.onBackPressed();
        rule.settle();
        assertEquals(0, rule.server.state.drafts.length());
        // Opening the composer again brings the unsent post back.
        itemMakePost again = open(null);
        assertEquals("Hey", ((EditText) again.findViewById(R.id.itemMakePostTitle)).getText().toString());
        assertTrue(((Editor) again.findViewById(R.id.itemMakePostText)).getContentAsHTML().contains("Too short a title."));

        // Save Draft keeps it on the server too.
        menu(again, R.id.makePostSaveDraft);
        // Exactly one draft, carrying the reopened title, reaches the server.
        assertEquals(1, rule.server.state.drafts.length());
        assertEquals("Hey", rule.server.state.drafts.getJSONObject(0).getString("title"));
    }

    @Test
    public void anInlineImageIsUploadedAndSentInTheText() throws Exception {
        rule.loginAs("alice");
        itemMakePost activity = open("1");
        write(activity, "Star Drifter in pictures", "<p>Here it is.</p>");
        // Under code 1 the image goes into the editor's text and is uploaded; the extra settle
        // lets the upload finish before the uploads are counted.
        pick(activity, 1, "inline.png");
        rule.settle();
        assertEquals(1, rule.server.state.uploads.length());
        // The path the server recorded for the upload must appear in the editor's HTML and then in
        // the reviewText sent.
        String path = rule.server.state.uploads.getJSONObject(0).getString("path");
        assertTrue(((Editor) activity.findViewById(R.id.itemMakePostText)).getContentAsHTML().contains(path));
        menu(activity, R.id.makePostSendPost);
        assertTrue(lastPost().getString("reviewText").contains(path));
    }

    @Test
    public void aLinkFillsInTheTitleTextAndGameAndItsImagesAreSent() throws Exception {
        rule.loginAs("alice");
        itemMakePost activity = open(null);
        EditText link = activity.findViewById(R.id.itemMakePostOptionalLink);
        link.setText("https://news.example/moss-kingdom-review");
        // After settling, the link has set the title and chosen item "2" without any item being
        // passed in.
        activity.findViewById(R.id.autoFillButton).performClick();
        rule.settle();
        assertEquals("Moss Kingdom review: a cozy climb", ((EditText) activity.findViewById(R.id.itemMakePostTitle)).getText().toString());
        assertEquals("2", activity.itemId);
        activity.findViewById(R.id.fillImagesButton).performClick();
        rule.settle();
        // List equality compares order too, so the image paths must come in exactly this order.
        assertEquals(java.util.List.of("https://news.example/img/moss-kingdom-cover.jpg", "https://news.example/img/moss-kingdom-cave.jpg"), activity.imagePaths);
        menu(activity, R.id.makePostSendPost);
        // The link, the review type "news" and both imported images go out with the post.
        assertEquals("https://news.example/moss-kingdom-review", lastPost().getString("url"));
        assertEquals("news", lastPost().getString("reviewType"));
        assertEquals(2, lastPost().getJSONArray("importedImages").length());

        // Text that is no link fills in nothing.
        itemMakePost other = open(null);
        ((EditText) other.findViewById(R.id.itemMakePostOptionalLink)).setText("not a link");
        // A value that is no link leaves the title as the empty string.
        other.findViewById(R.id.autoFillButton).performClick();
        rule.settle();
        assertEquals("", ((EditText) other.findViewById(R.id.itemMakePostTitle)).getText().toString());
    }

    @Test
    public void aSharedLinkIsLoadedOnceAndTheTextWrittenAfterItIsKept() throws Exception {
        rule.loginAs("alice");
        // The link arrives as EXTRA_TEXT, as a shared link would, and setup plus settle load it
        // once.
        Intent intent = new Intent(rule.context, itemMakePost.class).putExtra(Intent.EXTRA_TEXT, "https://news.example/moss-kingdom-review");
        ActivityController<itemMakePost> controller = Robolectric.buildActivity(itemMakePost.class, intent).setup();
        rule.settle();
        itemMakePost activity = controller.get();
        write(activity, "My own Moss Kingdom take", "<p>I liked the caves.</p>");
        // Another screen (the image picker) comes on top and goes again.
        controller.topActivityResumed(false);
        controller.topActivityResumed(true);
        rule.settle();
        // The title and text written after the link loaded must survive that resume, so the link
        // is not applied again over them.
        assertEquals("My own Moss Kingdom take", ((EditText) activity.findViewById(R.id.itemMakePostTitle)).getText().toString());
        assertTrue(((Editor) activity.findViewById(R.id.itemMakePostText)).getContentAsHTML().contains("I liked the caves."));
    }
}
