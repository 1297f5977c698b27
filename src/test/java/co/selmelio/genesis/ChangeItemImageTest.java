package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.theartofdev.edmodo.cropper.CropImageActivity;

/** J19: changing an item's main image: gallery pick, crop, save (item_edit_basic_info). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeItemImageTest {
    /**
     * The rule supplies the server items whose image field the saves change.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private item_edit_basic_info open(String itemId) {
        // The device has a gallery that answers ACTION_PICK.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(rule.context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        Intent intent = new Intent(rule.context, item_edit_basic_info.class).putExtra("itemId", itemId);
        // The item id extra selects which item the editor loads and names in its title.
        item_edit_basic_info activity = Robolectric.buildActivity(item_edit_basic_info.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /** A picture in the device's storage, as the gallery hands it back. */
    private Uri picture() throws Exception {
        // A 300 by 200 solid blue bitmap is enough to give the picker and cropper a real image.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(rule.context.getFilesDir(), "holiday.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG compression writes the file the gallery result points to, and the try block
            // closes the stream before the Uri is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void pickFromGallery(item_edit_basic_info activity) throws Exception {
        activity.findViewById(R.id.itemEditBoxArtChoose).performClick();
        // The choose button is expected to start ACTION_PICK for a result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picture's file Uri comes back as the result data, as a gallery answers.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
    }

    @Test
    public void aPickedAndCroppedImageBecomesTheItemsImage() throws Throwable {
        // Loading the cropped file into an ImageView needs java.io opened (app/pom.xml argLine).
        rule.loginAs("alice");
        item_edit_basic_info activity = open("4");
        assertEquals("Old Lighthouse: Change Image", activity.getTitle().toString());

        pickFromGallery(activity);
        // A picked picture enables the crop button and leaves a bitmap in the editor.
        assertTrue(activity.editArtButton.isEnabled());
        assertTrue(activity.boxArtBitmap != null);

        // The crop button opens the cropper on the picture; its result comes back as the device's would.
        activity.editArtButton.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop is started for a result with request code 203.
        assertEquals(203, crop.requestCode);
        // The cropper activity is really built from the crop intent, and its own result code and
        // intent are passed back to the editor.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Saving goes through the options menu handler with a menu item carrying the save id.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_edit_basic_info_save));
        rule.settle();
        String image = rule.server.state.items.get(4).image;
        // The uploaded path starts with the item id and a dash, so only that prefix is checked.
        assertTrue(image, image.startsWith("uploads/items/4-"));

        // Two seconds on, the item opens again and the editor closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewItem.class.getName(), back.getComponent().getClassName());
        assertEquals("4", back.getStringExtra("itemId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anImageSharedFromAnotherAppGoesToTheItemPickedForIt() throws Exception {
        rule.loginAs("bobby");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture());
        // The share sheet offers this screen among the app's targets; the user picks it.
        boolean offered = false;
        for (ResolveInfo target : rule.context.getPackageManager().queryIntentActivities(share, 0)) {
            // Each resolved share target is checked, and the flag is set if any of them is this
            // editor.
            offered |= target.activityInfo.name.equals(item_edit_basic_info.class.getName());
        }
        assertTrue(offered);
        // The chosen target is made explicit before the activity is built, as the share sheet
        // would launch it.
        share.setClass(rule.context, item_edit_basic_info.class);
        item_edit_basic_info activity = Robolectric.buildActivity(item_edit_basic_info.class, share).setup().get();
        rule.settle();
        assertEquals("Change Image", activity.getTitle().toString());

        // Without an item, the item search opens first; the item picked there is loaded.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PowerSearch2.class.getName(), pick.intent.getComponent().getClassName());
        // With no item id, the editor starts the item search for a result with request code 2.
        assertEquals(2, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("itemId", "3"));
        rule.settle();
        // The item returned by the search gives the title its name.
        assertEquals("Rail Baron Deluxe: Change Image", activity.getTitle().toString());

        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_edit_basic_info_save));
        rule.settle();
        // The shared picture is uploaded for item 3 without any cropping.
        assertTrue(rule.server.state.items.get(3).image.startsWith("uploads/items/3-"));
    }

    @Test
    public void savingWithoutAPictureIsRefusedAndCanBeRetried() throws Exception {
        rule.loginAs("alice");
        item_edit_basic_info activity = open("4");
        // Two saves in a row: the second is met with a wait toast, shown before settle lets the
        // first save complete.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_edit_basic_info_save));
        // A second save while the first is on its way is held back.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_edit_basic_info_save));
        assertEquals("Please wait, upload in progress...", ShadowToast.getTextOfLatestToast());
        rule.settle();
        // Once the first save settles, the missing picture shows as a toast and the item's image
        // stays empty.
        assertEquals("Choose a picture first.", ShadowToast.getTextOfLatestToast());
        assertEquals("", rule.server.state.items.get(4).image);
        // The progress view is hidden again after the refused save.
        assertEquals(View.GONE, activity.findViewById(R.id.item_edit_basic_progress).getVisibility());

        // Backing out of the gallery changes nothing; a picture then saves without cropping.
        activity.findViewById(R.id.itemEditBoxArtChoose).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.itemEditBoxArtChoose).performClick();
        // A cancelled gallery result carries no data and leaves the bitmap null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, activity.boxArtBitmap);
        pickFromGallery(activity);
        // Saving straight after a pick, with no crop, still uploads the image for item 4.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_edit_basic_info_save));
        rule.settle();
        assertTrue(rule.server.state.items.get(4).image.startsWith("uploads/items/4-"));
    }
}
