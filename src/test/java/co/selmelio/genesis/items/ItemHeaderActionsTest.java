/*
 * Robolectric tests press the item header's contest Nominate button, its quick-list button, a spec
 * row and the score bar, then check the server state or the started intent each action leaves. A
 * running contest is set up by writing "contestActive", "contestName" and "contestId" into the
 * "SelmeLio" shared preferences before the screen is opened. Each step is followed by
 * rule.settle(), so the paused looper's work and the server's replies are processed before any
 * assertion.
 */
package co.selmelio.genesis.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.lists.ListQuickAddSheet;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.viewItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The item header's own actions: nominating the item in the running contest and adding it to a list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ItemHeaderActionsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void nominatingTheItemPutsItInTheChosenCategory() throws Exception {
        rule.loginAs("alice");
        // What the landing screen stores from contest/active.php.
        rule.context.getSharedPreferences("SelmeLio", Context.MODE_PRIVATE).edit()
                .putBoolean("contestActive", true).putString("contestName", "Game of the Year").putInt("contestId", 7).commit();
        viewItem activity = ViewItemTest.open(rule, "2");
        Button nominate = activity.itemFragment.rootView.findViewById(R.id.viewItemContestNominate);
        assertEquals(View.VISIBLE, nominate.getVisibility());
        // The button text is "Nominate For " followed by the stored contestName.
        assertEquals("Nominate For Game of the Year", nominate.getText().toString());

        nominate.performClick();
        rule.settle();
        // Returns the most recently shown android.app.AlertDialog, which is the category chooser
        // opened by the click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup categories = dialog.findViewById(R.id.dialogRadioGroup);
        // Categories are radio buttons in the dialog's group, with the first category as child 0.
        RadioButton soundtrack = (RadioButton) categories.getChildAt(0);
        assertEquals("Best Soundtrack", soundtrack.getText().toString());
        soundtrack.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        // The server keeps each category's nominations as a JSON object keyed by item id, so "2"
        // under category 0 marks this item as nominated there.
        assertTrue(rule.server.state.contestCategories.getJSONObject(0).getJSONObject("nominations").has("2"));
    }

    @Test
    public void nominatingAgainWithoutAChoiceSendsNothing() throws Exception {
        rule.loginAs("alice");
        rule.context.getSharedPreferences("SelmeLio", Context.MODE_PRIVATE).edit()
                .putBoolean("contestActive", true).putInt("contestId", 7).commit();
        viewItem activity = ViewItemTest.open(rule, "2");
        Button nominate = activity.itemFragment.rootView.findViewById(R.id.viewItemContestNominate);
        nominate.performClick();
        rule.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.dialogRadioGroup)).getChildAt(0)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();

        // The second dialog starts with no category chosen: Nominate just closes it.
        nominate.performClick();
        rule.settle();
        // Counting requests here shows whether pressing Nominate with nothing chosen sends
        // anything.
        int before = rule.server.state.requests.size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        assertEquals(before, rule.server.state.requests.size());
    }

    @Test
    public void quickAddPutsTheItemOnAListOfTheUsers() {
        rule.loginAs("alice");
        viewItem activity = ViewItemTest.open(rule, "2");
        activity.itemFragment.rootView.findViewById(R.id.viewItemQuickList).performClick();
        rule.settle();
        // The sheet is a fragment found by its "listQuickAdd" tag in the activity.
        ListQuickAddSheet sheet = (ListQuickAddSheet) activity.getSupportFragmentManager().findFragmentByTag("listQuickAdd");
        // Each child of listContainer is a row for one of the user's lists, and tapping a row adds
        // the item to that list.
        View first = sheet.listContainer.getChildAt(0);
        assertEquals("Best Space Games", ((TextView) first.findViewById(R.id.listQuickAddItemName)).getText().toString());
        first.performClick();
        rule.settle();
        // List 1 on the server now holds item id 2.
        assertTrue(rule.server.state.lists.get(1).items.contains(2));
    }

    @Test
    public void aSpecRowOpensItsPublisherAndTheScoreBarOpensTheScoreHistory() {
        // Nobody is logged in for this test; the spec rows and the score bar work without a user.
        viewItem activity = ViewItemTest.open(rule, "2");
        android.view.ViewGroup specs = activity.itemFragment.rootView.findViewById(R.id.viewItemInfoSpecs);
        // The game's developer is unknown ("null"): the publisher and the ESRB rating make rows.
        assertEquals(2, specs.getChildCount());
        // The publisher row comes first and the ESRB row second.
        assertEquals("ESRB", ((TextView) specs.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("Lantern Works", ((TextView) specs.getChildAt(0).findViewById(R.id.value)).getText().toString());
        ((app.browse.ItemDataFieldView) specs.getChildAt(0)).rootView.performClick();
        // The row starts its activity in a way that is recorded on the application's shadow, so
        // the intent is read from there.
        android.content.Intent publisher = org.robolectric.Shadows.shadowOf((android.app.Application) rule.context.getApplicationContext()).getNextStartedActivity();
        // "201" is the publisher's own item id, so the publisher opens as an item screen of its
        // own.
        assertEquals("201", publisher.getStringExtra("itemId"));
        viewItem opened = org.robolectric.Robolectric.buildActivity(viewItem.class, publisher).setup().get();
        rule.settle();
        assertEquals("Lantern Works", ViewItemTest.bigName(opened));

        activity.itemFragment.rootView.findViewById(R.id.viewItemScoreView).performClick();
        android.content.Intent chart = org.robolectric.Shadows.shadowOf((android.app.Application) rule.context.getApplicationContext()).getNextStartedActivity();
        // The score bar opens ItemStatChart for the same item id.
        assertEquals(co.selmelio.genesis.ItemStatChart.class.getName(), chart.getComponent().getClassName());
        assertEquals("2", chart.getStringExtra("itemId"));
    }
}
