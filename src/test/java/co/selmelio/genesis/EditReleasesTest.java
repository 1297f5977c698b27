/*
 * Drives ItemReleaseEditor against the ServerRule's fake server for item 2, which starts with one
 * platform and one release date. Each test opens the editor, then row() forces layout until a
 * platform row is bound. addPlatform and addDate replay the pickers and dialogs a user goes
 * through. Assertions read both the editor's browser (platform names, release-date count) and the
 * server's stored item after saving. Every click that sends a request or posts work is followed by
 * a settle before anything is checked.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.browse.GameItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J21: an item's platforms and per-region release dates (ItemReleaseEditor). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditReleasesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds the editor for the given item id through setup(), then settles so the loaded
     * platforms and dates are in the browser before the caller looks.
     */
    private ItemReleaseEditor open(String itemId) {
        // As the item screen's menu opens it.
        Intent intent = new Intent(rule.context, ItemReleaseEditor.class).putExtra("itemId", itemId);
        ItemReleaseEditor activity = Robolectric.buildActivity(ItemReleaseEditor.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    private View row(ItemReleaseEditor activity, int position) {
        RecyclerView list = activity.browser.loader.recyclerView;
        // The rows are parsed off the main thread after the reply: lay out until the row is there (5 s at most).
        for (int tries = 0; tries < 50; tries++) {
            // An exact 1080×4000 size gives the list room to bind its first rows; without a
            // measure and layout pass no view holders are bound and the lookup below finds
            // nothing.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            rule.settle();
            if (list.findViewHolderForAdapterPosition(position) != null) {
                break;
            }
        }
        // If the row never appears in the 50 tries, the lookup is still null here and the call on
        // itemView throws, failing the test at this point.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void addPlatform(ItemReleaseEditor activity, String platformId) {
        // The add button starts the platform chooser for a result; the test checks that it asks
        // for type platform and then answers it directly with RESULT_OK and the chosen platform's
        // itemId.
        activity.findViewById(R.id.releaseEditorAddPlatform).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("platform", pick.getStringExtra("type"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("itemId", platformId));
        rule.settle();
    }

    /** Opens the row's date button, picks the region and saves the dialog's date (year index, month, day). */
    private void addDate(View row, int region, int year, int month, int day) {
        row.findViewById(R.id.viewItemDateEditButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the region's menu item, so region must be a
        // menu item id such as R.id.itemReleaseRegionsEU.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(region));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.releaseDatePickerYear)).setSelection(year - 1983);
        ((Spinner) dialog.findViewById(R.id.releaseDatePickerMonth)).setSelection(month - 1);
        // Settle after choosing the month so the day spinner holds that month's days before the
        // day is picked; for 2027-03-14 the spinners get positions 44, 2 and 13.
        rule.settle();
        ((Spinner) dialog.findViewById(R.id.releaseDatePickerDay)).setSelection(day - 1);
        // Confirming either adds the date to the row and to the browser's release dates, or shows
        // a toast when that platform and region already has one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
    }

    /**
     * Collects the display names of the editor's current platform items, in browser order.
     */
    private static List<String> names(ItemReleaseEditor activity) {
        List<String> names = new ArrayList<>();
        for (GameItem item : activity.browser.getItems()) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void addingAPlatformWithADateAndSavingStoresBoth() throws Exception {
        rule.loginAs("alice");
        ItemReleaseEditor activity = open("2");
        // Item 2 starts with a single platform and a single release date.
        assertEquals(Arrays.asList("Retro Deck"), names(activity));
        assertEquals(1, activity.browser.getItemReleaseDates().size());

        addPlatform(activity, "101");
        // The picked platform 101 shows up in row 0, ahead of the existing one, so the EU date
        // below goes on it.
        assertEquals(Arrays.asList("Homebox One", "Retro Deck"), names(activity));
        addDate(row(activity, 0), R.id.itemReleaseRegionsEU, 2027, 3, 14);
        assertEquals(2, activity.browser.getItemReleaseDates().size());

        // Saving sends both changes, shows the toast and finishes the editor.
        activity.findViewById(R.id.itemReleaseEditorSave).performClick();
        rule.settle();
        assertEquals("Release dates have been updated", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        server.State.Item moss = rule.server.state.items.get(2);
        // 103 is the platform item 2 already had; 101 is the one just added.
        assertEquals(Arrays.asList(101, 103), moss.platforms);
        assertEquals(2, moss.releases.length());
        // The test does not rely on the order of the stored releases: it takes whichever of the
        // two entries has region eu.
        JSONObject eu = moss.releases.getJSONObject(0).getString("region").equals("eu") ? moss.releases.getJSONObject(0) : moss.releases.getJSONObject(1);
        assertEquals(101, eu.getInt("consoleId"));
        // The dialog's year, month and day are stored zero-padded, as 2027-03-14.
        assertEquals("2027-03-14", eu.getString("release"));
    }

    @Test
    public void aSecondDateForARegionIsRefusedAndARemovedPlatformLosesItsDates() throws Exception {
        rule.loginAs("alice");
        ItemReleaseEditor activity = open("2");
        View retro = row(activity, 0);
        // The existing date on item 2's only platform is for NA, so a second NA date on that row
        // is refused and the count stays at one.
        addDate(retro, R.id.itemReleaseRegionsNA, 2027, 2, 1);
        assertEquals("There's already a release for this platform and region. Remove the old one first, if that's what you want.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.browser.getItemReleaseDates().size());

        // Removing the platform's row (it can be undone) and saving drops the platform and its dates.
        addPlatform(activity, "102");
        // After platform 102 is added, row 1 is the original platform; removing it leaves only
        // Pocket Station.
        row(activity, 1).findViewById(R.id.itemViewRemoveItem).performClick();
        rule.settle();
        assertEquals(Arrays.asList("Pocket Station"), names(activity));
        // Here the save goes through the options menu's menuSave item rather than the save button.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menuSave));
        rule.settle();
        server.State.Item moss = rule.server.state.items.get(2);
        assertEquals(Arrays.asList(102), moss.platforms);
        // The removed platform's date is gone too, so no release is stored at all.
        assertEquals(0, moss.releases.length());
    }

    @Test
    public void theDayListHasTheMonthsDays() {
        rule.loginAs("alice");
        ItemReleaseEditor activity = open("2");
        // Opens the date dialog by hand, since this test only inspects the spinners and never
        // saves.
        row(activity, 0).findViewById(R.id.viewItemDateEditButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.itemReleaseRegionsEU));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner month = dialog.findViewById(R.id.releaseDatePickerMonth);
        Spinner day = dialog.findViewById(R.id.releaseDatePickerDay);
        // Selecting January and settling gives a known starting month, so each later selection
        // changes the month and refreshes the day list.
        month.setSelection(0);
        rule.settle();
        // August to December.
        int[] days = {31, 30, 31, 30, 31};
        for (int i = 0; i < days.length; i++) {
            // Positions 7 to 11 are August to December; the day count is checked against 31, 30,
            // 31, 30, 31 in turn.
            month.setSelection(7 + i);
            rule.settle();
            assertEquals(days[i], day.getCount());
        }
    }

    @Test
    public void undoBringsARemovedDateBackOnceEvenWhenTappedTwice() throws Exception {
        rule.loginAs("alice");
        ItemReleaseEditor activity = open("2");
        LinearLayout dates = row(activity, 0).findViewById(R.id.extraViews);
        View date = dates.getChildAt(0);
        date.findViewById(R.id.releaseDateEntryRemove).performClick();
        rule.settle();
        assertEquals(0, dates.getChildCount());
        assertEquals(0, activity.browser.getItemReleaseDates().size());

        // The Snackbar's action view is found in the window's decor view by its Material id and
        // clicked twice before any settle.
        View undo = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        undo.performClick();
        rule.settle();
        assertEquals(1, dates.getChildCount());
        // The restored entry is the very view that was removed, and the browser's count is back to
        // one, not two.
        assertTrue(dates.getChildAt(0) == date);
        assertEquals(1, activity.browser.getItemReleaseDates().size());
    }
}
