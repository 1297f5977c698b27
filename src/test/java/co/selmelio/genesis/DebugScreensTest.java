/*
 * Opens the two debug activities under Robolectric and checks that their only interactions work.
 * EditorTest fills its raw and rendered outputs on start. It opens a RichEditorSheet fragment
 * tagged "test" and copies the sheet's HTML back into the outputs on save. ScrollingActivity's fab
 * shows a snackbar. Because the looper is paused, each click that posts work is followed by idling
 * the main looper before anything is read.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.richedit.RichEditorSheet;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The two debug screens: the rich-editor sheet round trip of EditorTest, and ScrollingActivity's button. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DebugScreensTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void editorTestSavesTheSheetsHtmlIntoItsOutputs() {
        // Setup alone fills both outputs with the sample HTML, one shown raw and one rendered.
        EditorTest activity = Robolectric.buildActivity(EditorTest.class).setup().get();
        TextView raw = activity.findViewById(R.id.editorTestOutputRaw);
        assertTrue(raw.getText().toString().contains("Hello world! This is a big test!"));
        assertTrue(((TextView) activity.findViewById(R.id.editorTestOutput)).getText().toString().contains("Sample Site Is Cool!"));

        activity.findViewById(R.id.editorTestOpen).performClick();
        // The sheet is added by a fragment transaction that runs only when the paused main looper
        // idles, so the lookup by tag would fail without this.
        shadowOf(Looper.getMainLooper()).idle();
        RichEditorSheet sheet = (RichEditorSheet) activity.getSupportFragmentManager().findFragmentByTag("test");
        assertNotNull(sheet);
        assertEquals("Test", ((TextView) sheet.getView().findViewById(R.id.richEditorTitle)).getText().toString());
        // Content is rendered into the sheet's editor directly and then saved, so the test checks
        // the path from the sheet back to the activity rather than typing.
        sheet.editor.render("<p>Saved from the sheet</p>");
        sheet.getView().findViewById(R.id.richEditorSheetSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(raw.getText().toString().contains("Saved from the sheet"));
        // Saving both writes the HTML into the raw output and removes the sheet, so its tag no
        // longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("test"));

        // A picker that returns nothing changes nothing.
        activity.onActivityResult(1, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(raw.getText().toString().contains("Saved from the sheet"));
    }

    @Test
    public void scrollingActivitysButtonShowsItsSnackbar() {
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar lives under the window's decor view, so LandingScreenTest.find looks up its
        // layout there, and the text view is found inside it by the Material id.
        TextView text = LandingScreenTest.find(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class)
                .findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Replace with your own action", text.getText().toString());
    }
}
