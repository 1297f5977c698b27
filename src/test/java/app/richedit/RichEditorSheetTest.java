/*
 * Drives RichEditorSheet inside the EditorTest activity, with ServerRule as the backend and
 * Robolectric's paused looper, calling settle after each action before checking state. The tests
 * cover a sheet dropped when the activity is recreated, a gallery image that is uploaded and ends
 * up in the saved HTML, and the video dialog's recent list, search and pick.
 */
package app.richedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import co.selmelio.genesis.EditorTest;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The rich-text editor sheet: an uploaded image and a picked video go into the HTML saved. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RichEditorSheetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Opens the sheet through the test activity's button and finds it by the tag "test"; the
     * result is null if no such fragment was added.
     */
    private RichEditorSheet open(EditorTest activity) {
        activity.findViewById(R.id.editorTestOpen).performClick();
        rule.settle();
        return (RichEditorSheet) activity.getSupportFragmentManager().findFragmentByTag("test");
    }

    @Test
    public void aSheetThatTheSystemRecreatesCloses() {
        ActivityController<EditorTest> controller = Robolectric.buildActivity(EditorTest.class).setup();
        open(controller.get());
        // recreate destroys and rebuilds the activity as on a configuration change; the restored
        // fragment manager must then hold no sheet.
        controller.recreate();
        rule.settle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("test"));
    }

    @Test
    public void anImageFromTheGalleryIsUploadedAndSaved() throws Exception {
        rule.loginAs("alice");
        EditorTest activity = Robolectric.buildActivity(EditorTest.class).setup().get();
        RichEditorSheet sheet = open(activity);
        sheet.rootView.findViewWithTag("image").performClick();
        // The click starts a picker for a result; its intent is kept so the result delivered below
        // answers that same request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery hands back a picture.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the PNG bytes for the content URI, so reading the picked picture returns a
        // real 4 by 4 image.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        rule.settle();
        // Exactly one upload, made under user id 1, the same entry the video test reads as
        // users.get(1) for the signed-in user.
        assertEquals(1, rule.server.state.uploads.length());
        assertEquals(1, rule.server.state.uploads.getJSONObject(0).getInt("userId"));
        sheet.rootView.findViewById(R.id.richEditorSheetSave).performClick();
        rule.settle();
        // Save writes the sheet's HTML into the test activity's raw output view, which is read
        // back here as a string.
        String html = ((TextView) activity.findViewById(R.id.editorTestOutputRaw)).getText().toString();
        assertTrue(html, html.contains("https://cdn.mediahost.example/uploads/1-upload"));
        assertTrue(html, html.contains("Hello world!"));
    }

    @Test
    public void theVideoDialogListsTheLinkedChannelAndSearches() throws Exception {
        // Not linked yet: the recent list stays empty.
        rule.loginAs("alice");
        EditorTest activity = Robolectric.buildActivity(EditorTest.class).setup().get();
        RichEditorSheet sheet = open(activity);
        sheet.rootView.findViewById(R.id.action_insert_video).performClick();
        rule.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout items = dialog.findViewById(R.id.videoEmbedYouTubeItems);
        // No rows while the signed-in user has no channel link on the server.
        assertEquals(0, items.getChildCount());

        // Setting the link on the server and reloading through the dialog fragment tagged
        // embedVideo fills two rows into the same items layout.
        rule.server.state.users.get(1).ytLink = "UC-cartridge-cave";
        VideoEmbedDialog.loadRecentVideos((VideoEmbedDialog) activity.getSupportFragmentManager().findFragmentByTag("embedVideo"));
        rule.settle();
        assertEquals(2, items.getChildCount());

        ((SearchView) dialog.findViewById(R.id.videoLinkVideoSearch)).setQuery("world record", true);
        rule.settle();
        assertEquals(1, items.getChildCount());
        View row = items.getChildAt(0);
        assertEquals("Pixel Tennis any% world record", ((TextView) row.findViewById(R.id.videoLinkDialogItemTitle)).getText().toString());
        row.performClick();
        // Clicking the row copies its watch link into the URL field of the same dialog.
        assertEquals("https://youtube.com/watch?v=sl0001", ((TextView) dialog.findViewById(R.id.videoEmbedURL)).getText().toString());
    }
}
