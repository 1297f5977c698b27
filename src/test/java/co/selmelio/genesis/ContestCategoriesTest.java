/*
 * Drives ContestCategoriesActivity against the fake server held by ServerRule, checking the seeded
 * list and title, a valid create that stores a category and opens its nominations, and inputs or a
 * lost login that send nothing. The open helper starts the activity with contestId "7", as the
 * landing banner would. The create helper walks the dialog from the create button to Create. Both
 * call rule.settle before returning, so with the looper paused, assertions see the finished server
 * exchange.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.views.CategoryItemView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24: a contest's categories, listed and created (ContestCategoriesActivity). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContestCategoriesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds and sets up the activity from the contest intent, then settles so the server's
     * category rows are already in the list when a test reads it.
     */
    private ContestCategoriesActivity open() {
        // As the landing screen's contest banner opens it.
        Intent intent = new Intent(rule.context, ContestCategoriesActivity.class).putExtra("contestId", "7");
        ContestCategoriesActivity activity = Robolectric.buildActivity(ContestCategoriesActivity.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /** Opens the create dialog, fills it and presses Create. */
    private AlertDialog create(ContestCategoriesActivity activity, String name, String description) {
        activity.findViewById(R.id.contestCategoriesCreate).performClick();
        // The dialog is taken as the latest one shown, so this relies on the click above having
        // just opened it; the name and description fields are looked up inside that dialog, not in
        // the activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.contestCategoryCreateName)).setText(name);
        ((TextView) dialog.findViewById(R.id.contestCategoryCreateDescription)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        return dialog;
    }

    @Test
    public void creatingACategoryStoresItAndOpensIt() throws Exception {
        rule.loginAs("alice");
        ContestCategoriesActivity activity = open();
        LinearLayout list = activity.findViewById(R.id.contestCategoriesItems);
        assertEquals(1, list.getChildCount());
        assertEquals("Best Soundtrack", ((CategoryItemView) list.getChildAt(0)).nameView.getText().toString());
        assertEquals("Game of the Year", activity.getTitle().toString());

        create(activity, "Best Boss Fight", "The fight you still talk about with friends.");
        // Creation appends, so the new category is the last entry of the server's array; the
        // string extra "7" must arrive as the integer contestId 7, and alice as userId 1.
        JSONObject made = rule.server.state.contestCategories.getJSONObject(rule.server.state.contestCategories.length() - 1);
        assertEquals("Best Boss Fight", made.getString("name"));
        assertEquals(7, made.getInt("contestId"));
        assertEquals(1, made.getInt("userId"));
        // Once stored, the activity moves straight on to ContestItemsActivity, passing the new
        // category's numeric id as a string extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContestItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(made.getInt("id")), next.getStringExtra("categoryId"));
    }

    @Test
    public void shortInputAndLoggedOutUsersSendNothingAndARowOpensItsCategory() {
        rule.loginAs("alice");
        ContestCategoriesActivity activity = open();
        // The request count is taken before both failed creates; an unchanged count afterwards
        // shows neither input reached the server, and no screen was started.
        int before = rule.server.state.requests.size();
        // Each call fails exactly one check: "Short" is too short a name with a long enough
        // description, and the next call the reverse, so each toast names one field.
        create(activity, "Short", "The fight you still talk about with friends.");
        assertEquals("Please make a longer name for your contest category.", ShadowToast.getTextOfLatestToast());
        create(activity, "Best Boss Fight", "Too brief.");
        assertEquals("Please make a longer description for your contest category.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rule.server.state.requests.size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A category row opens that category's nominations.
        ((LinearLayout) activity.findViewById(R.id.contestCategoriesItems)).getChildAt(0).performClick();
        // The only seeded row is category 1, so its click carries categoryId "1".
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("categoryId"));

        // Logged out, the create button asks for a login instead of opening the form.
        new app.api.ApiClient(rule.context).saveLogin("", "", "-1");
        // After saveLogin replaces the stored login, the same button shows a dialog with the
        // contest-create login message instead of the form.
        activity.findViewById(R.id.contestCategoriesCreate).performClick();
        rule.settle();
        assertEquals(activity.getString(R.string.login_is_required_contest_create),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
