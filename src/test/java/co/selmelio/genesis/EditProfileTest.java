/*
 * Tests UserProfileEditor end to end against the server: openEditor logs in, opens the user's own
 * profile and follows its Edit menu item to the editor, settling after each step. Text fields, the
 * title dialog, the rich-text sheets found by fragment tag, image crops through CropImageActivity,
 * and the YouTube and Twitch link dialogs all feed one save. After it, the tests read the user's
 * record from the rule's server state. Dialogs and sheets post their work to the paused main
 * looper, so idle runs after each tap, while server calls are followed by settle. Native graphics
 * mode lets the cropped images be decoded.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import app.richedit.RichEditorSheet;

import co.selmelio.genesis.onboarding.OnboardingActivity;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Editing my profile: from my profile's Edit item to the server, with the images through the cropper. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Opens my own profile and taps Edit, as the app opens the editor. */
    private UserProfileEditor openEditor(String me) {
        rule.loginAs(me);
        // The profile is built with the user extra set to the logged-in name, so it is the
        // viewer's own profile, where the Edit item is used.
        userProfileView profile = Robolectric.buildActivity(userProfileView.class,
                new Intent(rule.context, userProfileView.class).putExtra("user", me)).setup().get();
        rule.settle();
        shadowOf(profile).clickMenuItem(R.id.userProfileEdit);
        // The editor is built from the exact intent the profile started, so any extras it carries
        // reach the editor as they do in the app.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserProfileEditor.class.getName(), edit.getComponent().getClassName());
        UserProfileEditor editor = Robolectric.buildActivity(UserProfileEditor.class, edit).setup().get();
        rule.settle();
        return editor;
    }

    /**
     * Runs everything posted to the paused main looper, such as dialogs being shown and fragment
     * transactions, without waiting on the server.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editingTitleAboutAndFieldsSavesThemOnTheServer() throws Exception {
        UserProfileEditor editor = openEditor("alice");
        assertEquals("Collector", text(editor, R.id.profileTitle));
        assertEquals("alice@mail.example", text(editor, R.id.userProfileEditorEmail));
        // Fields filled from the server are no edit: Back would leave without asking.
        assertFalse(editor.hasUnsavedChanges);

        ((EditText) editor.findViewById(R.id.userProfileEditorTwitter)).setText("@alice_collects");
        // The title is edited in a dialog, not in place; idle lets the dialog show before it is
        // fetched as the latest one.
        editor.findViewById(R.id.userProfileHeaderEditTitle).performClick();
        idle();
        AlertDialog title = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's field is found by type: findEditText walks the decor view for the first
        // EditText.
        EditText titleField = findEditText(title.getWindow().getDecorView());
        assertEquals("Collector", titleField.getText().toString());
        // Clear empties the field and turns into Undo, which brings the text back.
        title.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("", titleField.getText().toString());
        assertEquals("Undo", title.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        title.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("Collector", titleField.getText().toString());
        // The final text is set directly and confirmed with the positive button.
        titleField.setText("Archivist");
        title.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        editor.findViewById(R.id.userProfileHeaderEditAbout).performClick();
        idle();
        // Each rich-text sheet is found by its fragment tag (about, ethics or youtube). Its
        // editor's content is replaced through render, and the sheet's own save button hands the
        // result back to the profile editor.
        RichEditorSheet about = (RichEditorSheet) editor.getSupportFragmentManager().findFragmentByTag("about");
        about.editor.render("<p>Boxes and manuals too.</p>");
        about.getView().findViewById(R.id.richEditorSheetSave).performClick();
        idle();
        editor.findViewById(R.id.userProfileHeaderEditEthics).performClick();
        idle();
        RichEditorSheet ethics = (RichEditorSheet) editor.getSupportFragmentManager().findFragmentByTag("ethics");
        ethics.editor.render("<p>I review games I bought myself.</p>");
        ethics.getView().findViewById(R.id.richEditorSheetSave).performClick();
        idle();
        // No YouTube description yet: the sheet opens empty and its text is kept for the save.
        editor.findViewById(R.id.userProfileEditorYouTubeDescriptionButton).performClick();
        idle();
        RichEditorSheet youtube = (RichEditorSheet) editor.getSupportFragmentManager().findFragmentByTag("youtube");
        youtube.editor.render("<p>Weekly hauls.</p>");
        youtube.getView().findViewById(R.id.richEditorSheetSave).performClick();
        idle();

        // One save sends everything gathered above; the sheets' texts are checked with contains,
        // so surrounding markup does not matter.
        editor.findViewById(R.id.userProfileEditorSave).performClick();
        rule.settle();
        State.User alice = rule.server.state.byName("alice");
        // The fields are stored under display keys such as Title, Twitter and About Me, and the
        // ethics sheet's text lands under Disclosures.
        assertEquals("Archivist", alice.data.getString("Title"));
        assertEquals("@alice_collects", alice.data.getString("Twitter"));
        assertTrue(alice.data.getString("About Me"), alice.data.getString("About Me").contains("Boxes and manuals too."));
        assertTrue(alice.data.getString("Disclosures").contains("I review games I bought myself."));
        assertTrue(alice.data.getString("YouTube Description").contains("Weekly hauls."));
        assertEquals("Your profile was saved", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theAvatarAndBackgroundGoThroughTheCropperToTheServer() throws Exception {
        // Decoding the crop (ImageView.setImageURI) closes a file descriptor, which Robolectric does
        // through java.io internals: surefire opens java.base/java.io for it (app/pom.xml argLine).
        UserProfileEditor editor = openEditor("bobby");
        // A blank 300 by 200 RGB PNG is written into the cache dir with the JVM's ImageIO, for the
        // gallery step to return.
        File picture = new File(rule.context.getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);

        // Each of these menu items starts the cropper for a result, and crop must run right after,
        // while that request is next on the queue.
        shadowOf(editor).clickMenuItem(R.id.userProfileEditMenuAvatar);
        crop(editor, picture);
        shadowOf(editor).clickMenuItem(R.id.userProfileEditMenuBackground);
        crop(editor, picture);
        // After both crops, the header image has a drawable and the editor counts itself as
        // changed.
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.profileHeaderImage)).getDrawable());
        assertTrue(editor.hasUnsavedChanges);

        shadowOf(editor).clickMenuItem(R.id.menuSave);
        rule.settle();
        State.User bobby = rule.server.state.byName("bobby");
        // The stored paths are checked by parts of their names: bobby's id 2 appears in both the
        // avatar path and the header path.
        assertTrue(bobby.avatarPath, bobby.avatarPath.contains("/avatar-2-"));
        assertTrue(bobby.data.getString("Header Image").contains("/header-2-"));
    }

    /** The cropper as the device runs it: it asks the gallery, the user picks the picture, the crop comes back. */
    private void crop(UserProfileEditor editor, File picture) {
        // Two result hops: the editor starts the cropper, and the cropper starts the gallery. The
        // gallery replies with the file's Uri, the cropper then finishes, and its result code and
        // intent go back to the editor as the reply to the first request.
        ShadowActivity.IntentForResult toCropper = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), toCropper.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, toCropper.intent).setup().get();
        ShadowActivity.IntentForResult toGallery = shadowOf(cropper).getNextStartedActivityForResult();
        shadowOf(cropper).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());
        shadowOf(editor).receiveResult(toCropper.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The editor handles the crop through the main looper, so idle runs it before the caller
        // checks the image.
        idle();
    }

    @Test
    public void unsavedChangesAskBeforeLeavingAndBadSavesKeepTheForm() throws Exception {
        UserProfileEditor editor = openEditor("carol");
        assertFalse(editor.hasUnsavedChanges);
        ((EditText) editor.findViewById(R.id.userProfileEditorXbox)).setText("CarolBox");
        // Typing into a field marks the editor as changed, unlike the values filled from the
        // server.
        assertTrue(editor.hasUnsavedChanges);

        // Help opens the profile tour.
        shadowOf(editor).clickMenuItem(R.id.userProfileEditMenuHelp);
        Intent help = shadowOf(editor).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), help.getComponent().getClassName());
        // Help passes the tour its titles as a string array extra, as many as the
        // profile_onboard_title resource holds.
        assertEquals(editor.getResources().getStringArray(R.array.profile_onboard_title).length, help.getStringArrayExtra("titles").length);

        // A malformed address is refused before anything is sent.
        int requests = rule.server.state.requests.size();
        ((EditText) editor.findViewById(R.id.userProfileEditorEmail)).setText("carol@");
        // Validation runs on the tap itself, so no settle is needed: the error is set on the email
        // field and the request count is unchanged.
        editor.findViewById(R.id.userProfileEditorSave).performClick();
        assertEquals("This isn't a valid email address", ((EditText) editor.findViewById(R.id.userProfileEditorEmail)).getError().toString());
        assertEquals(requests, rule.server.state.requests.size());

        // A login that has run out: the server refuses, the spinner goes, the editor stays.
        ((EditText) editor.findViewById(R.id.userProfileEditorEmail)).setText("carol@mail.example");
        // Changing carol's token on the server means her saved login no longer matches, so the
        // server refuses the save.
        rule.server.state.byName("carol").token = "expired";
        editor.findViewById(R.id.userProfileEditorSave).performClick();
        rule.settle();
        // The saving spinner is GONE again after the refusal, and the Xbox field was not stored.
        assertEquals(View.GONE, editor.findViewById(R.id.userProfileEditorSavingProgress).getVisibility());
        assertFalse(editor.isFinishing());
        assertFalse(rule.server.state.byName("carol").data.has("Xbox Live ID"));

        // Back asks; Cancel stays, Discard leaves.
        editor.onBackPressed();
        idle();
        // The dialog's NEGATIVE button acts as Cancel and its NEUTRAL button as Discard.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save Changes?", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        // Back is pressed again because the cancelled dialog is gone; the new dialog is now the
        // latest one.
        editor.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void linkingYouTubeAndTwitchChannels() throws Exception {
        UserProfileEditor editor = openEditor("carol");

        // Each link button opens a search dialog; pickChannel searches it and taps the single
        // result.
        editor.findViewById(R.id.userProfileEditorYouTubeLinkButton).performClick();
        idle();
        pickChannel("cartridge");
        State.User carol = rule.server.state.byName("carol");
        // The YouTube link is stored on the server, shown in the editor, and kept in the accounts
        // preferences under the key youtube.
        assertEquals("UC-cartridge-cave", carol.ytLink);
        assertEquals("UC-cartridge-cave", text(editor, R.id.userProfileEditorYouTubeUsername));
        assertEquals("UC-cartridge-cave", editor.getSharedPreferences("accounts", 0).getString("youtube", null));

        editor.findViewById(R.id.userProfileEditorTwitchLinkButton).performClick();
        idle();
        pickChannel("speedrun");
        // A Twitch link is stored as a JSON object, with the channel's name under the key name.
        assertEquals("speedrunlive", carol.twitchLink.getString("name"));
        assertEquals("Your Twitch account was linked!", ShadowToast.getTextOfLatestToast());

        // A search that finds nothing lists nothing.
        editor.findViewById(R.id.userProfileEditorTwitchLinkButton).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SearchView) dialog.findViewById(R.id.videoLinkDialogSearch)).setQuery("zzz", true);
        rule.settle();
        assertEquals(0, ((LinearLayout) dialog.findViewById(R.id.videoLinkDialogItems)).getChildCount());

        // The editor opened again shows both links from the profile.
        UserProfileEditor again = Robolectric.buildActivity(UserProfileEditor.class).setup().get();
        rule.settle();
        assertEquals("UC-cartridge-cave", text(again, R.id.userProfileEditorYouTubeUsername));
        assertEquals("speedrunlive", text(again, R.id.userProfileEditorTwitchUsername));
    }

    /** Searches the link dialog on screen and taps the first channel found. */
    private void pickChannel(String query) {
        // Expects exactly one row for the query; tapping it links the channel, and once settled
        // the dialog has closed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SearchView) dialog.findViewById(R.id.videoLinkDialogSearch)).setQuery(query, true);
        rule.settle();
        LinearLayout items = dialog.findViewById(R.id.videoLinkDialogItems);
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        rule.settle();
        assertFalse(dialog.isShowing());
    }

    /**
     * A depth-first search in child order: it returns the root itself if that is an EditText,
     * otherwise the first EditText found below it, and null when there is none.
     */
    static EditText findEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
