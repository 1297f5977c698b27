/*
 * Drives the list screens against the fake server: ListBrowserActivity's paged RecyclerView with
 * its swipe refresh, the lists tab at index 5 of userProfileView's pager, ItemListEditor's link to
 * that tab, and ListViewActivity with its List and Comments tabs and its vote buttons. Many
 * assertions read views only after rule.settle and a forced layout, because a RecyclerView binds
 * rows only once it has a size. The tests change rule.server.state directly, both to add or alter
 * lists before a screen loads and to check what a vote stored.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.profile.tabs.FragmentTitlePagerAdapter;
import app.profile.tabs.ListsTabFragment;
import co.selmelio.genesis.ux.view.NothingFoundView;
import listpages.CommentsFragment;
import listpages.ListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import server.State;

/** Everyone's lists page by page, a user's lists on their profile, one list with its tabs, and votes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ListBrowsingTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Gives the view an exact 1000 by 1500 size and lays it out, so a RecyclerView creates and
     * binds holders for the rows that fit; findViewHolderForAdapterPosition relies on this.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1500);
    }

    /**
     * Reads a private field by reflection; a missing or inaccessible field becomes an
     * AssertionError, so the test fails instead of throwing a checked exception.
     */
    private static Object field(Class<?> type, String name, Object of) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the list screen from an Intent that names a list either by listId or by username and
     * listKey, and settles before returning it.
     */
    private ListViewActivity openList(Intent intent) {
        ListViewActivity activity = Robolectric.buildActivity(ListViewActivity.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    @Test
    public void browsesEveryonesListsPageByPageAndOpensOne() {
        // Twelve more lists: two pages of ten.
        for (int i = 0; i < 12; i++) {
            State.RankedList list = new State.RankedList();
            // Ids from 100 upward keep clear of the lists already used here (1 to 3); userId 3
            // ties all of them to one user, and the rising seconds give each list a distinct time.
            list.id = 100 + i;
            list.userId = 3;
            list.name = "Carol's pick " + i;
            list.nameKey = "carols-pick-" + i;
            list.created = list.modified = "2026-10-01 10:00:" + (10 + i);
            rule.server.state.lists.put(list.id, list);
        }
        ListBrowserActivity activity = Robolectric.buildActivity(ListBrowserActivity.class).setup().get();
        rule.settle();
        RecyclerView recycler = activity.browser.recyclerView;
        assertEquals(10, recycler.getAdapter().getItemCount());

        layout(recycler);
        // Scrolling to the tenth row, the last one on the first page, and then laying out again
        // lets the browser ask for the next page; the count going from 10 to 15 shows that the
        // second page added five.
        recycler.smoothScrollToPosition(9);
        rule.settle();
        layout(recycler);
        rule.settle();
        assertEquals(15, recycler.getAdapter().getItemCount());

        // A swipe down loads the first page anew, with a list made meanwhile on top.
        rule.server.state.lists.get(2).modified = "2026-12-15 10:00:00";
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling it
        // directly stands in for a pull-down gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener", activity.browser.refreshLayout);
        refresh.onRefresh();
        rule.settle();
        // The count is back to 10: the refresh replaces the loaded pages with the first page
        // instead of adding to them.
        assertEquals(10, recycler.getAdapter().getItemCount());
        assertFalse(activity.browser.refreshLayout.isRefreshing());

        layout(recycler);
        TextView first = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listLauncherName);
        // List 2 was just given the latest modified time and its title comes first, so the page is
        // ordered by newest modification first.
        assertEquals("Retro Comforts", first.getText().toString());
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("listId"));
    }

    @Test
    public void showsAUsersListsOnTheirProfileOrOffersTheEditor() {
        rule.loginAs("carol");
        userProfileView alice = Robolectric.buildActivity(userProfileView.class,
                new Intent(rule.context, userProfileView.class).putExtra("user", "alice")).setup().get();
        ((ViewPager) alice.findViewById(R.id.tabPager)).setCurrentItem(5);
        rule.settle();
        // The pager adapter exposes its fragments; index 5 is the lists tab, and the settle after
        // selecting it lets that tab load alice's lists, two of them.
        Fragment tab = ((FragmentTitlePagerAdapter) ((ViewPager) alice.findViewById(R.id.tabPager)).getAdapter()).fragments.get(5);
        assertTrue(tab instanceof ListsTabFragment);
        RecyclerView lists = tab.getView().findViewById(R.id.listItemBrowserRecyclerView);
        assertEquals(2, lists.getAdapter().getItemCount());

        // Carol's own profile has no lists: the tab offers the editor.
        userProfileView own = Robolectric.buildActivity(userProfileView.class,
                new Intent(rule.context, userProfileView.class).putExtra("user", "carol")).setup().get();
        ((ViewPager) own.findViewById(R.id.tabPager)).setCurrentItem(5);
        rule.settle();
        Fragment ownTab = ((FragmentTitlePagerAdapter) ((ViewPager) own.findViewById(R.id.tabPager)).getAdapter()).fragments.get(5);
        NothingFoundView nothing = ownTab.getView().findViewById(R.id.userProfileTabListsNothingFound);
        assertEquals(View.VISIBLE, nothing.getVisibility());
        ArrayList<View> buttons = new ArrayList<>();
        // The nothing-found view holds its button only by text, so the button is found by its
        // label "Edit Lists".
        nothing.findViewsWithText(buttons, "Edit Lists", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(ItemListEditor.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewYourListsFromTheEditorOffersToCreateOne() {
        rule.loginAs("alice");
        ItemListEditor editor = Robolectric.buildActivity(ItemListEditor.class).setup().get();
        rule.settle();
        // A RoboMenuItem with the menu id stands in for tapping the editor's View Lists item; the
        // Intent it starts is then used to build the profile.
        editor.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.itemListEditorNavViewLists));
        userProfileView profile = Robolectric.buildActivity(userProfileView.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ((ViewPager) profile.findViewById(R.id.tabPager)).setCurrentItem(5);
        rule.settle();
        // On the viewer's own lists tab the floating action button is visible, offering to create
        // a list.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.userProfileTabListsFAB).getVisibility());
    }

    @Test
    public void viewsAListWithItsTabsAndComments() {
        ListViewActivity activity = openList(new Intent(rule.context, ListViewActivity.class).putExtra("listId", "1"));
        assertEquals("+2", ((TextView) activity.findViewById(R.id.viewListScore)).getText().toString());
        assertEquals("Games set among the stars.", ((TextView) activity.findViewById(R.id.viewListDescription)).getText().toString().trim());
        ViewPager pager = activity.findViewById(R.id.listViewViewPage);
        FragmentTitlePagerAdapter tabs = (FragmentTitlePagerAdapter) pager.getAdapter();
        assertEquals("List", tabs.titles.get(0));
        assertEquals("Comments", tabs.titles.get(1));
        // ListFragment keeps its rootView, from which the rows are read; list 1 has two items.
        RecyclerView items = ((ListFragment) tabs.fragments.get(0)).rootView.findViewById(R.id.viewListTabItems);
        assertEquals(2, items.getAdapter().getItemCount());
        // Comments are keyed by the owner's name and the list key, and opening the tab makes a
        // request to the server's comments/thread.php.
        assertEquals("/list/alice/best-space-games/", ((CommentsFragment) tabs.fragments.get(1)).threadKey);
        assertTrue(rule.server.state.requests.contains("comments/thread.php"));

        // The same list by its owner's name and key; an empty description is hidden.
        ListViewActivity byKey = openList(new Intent(rule.context, ListViewActivity.class)
                .putExtra("username", "alice").putExtra("listKey", "retro-comforts"));
        // Found by name and key, the activity resolves and keeps the numeric id, here "2".
        assertEquals("2", byKey.listId);
        assertEquals(View.GONE, byKey.findViewById(R.id.viewListDescription).getVisibility());
    }

    @Test
    public void votesAListDownThenUpButNotOnesOwn() {
        rule.loginAs("bobby");
        ListViewActivity activity = openList(new Intent(rule.context, ListViewActivity.class).putExtra("listId", "1"));
        activity.findViewById(R.id.viewListDownvote).performClick();
        rule.settle();
        assertEquals("0", ((TextView) activity.findViewById(R.id.viewListScore)).getText().toString());
        // Votes are stored per list and keyed by user id; bobby's id 2 holds -1, and the shown
        // score drops from +2 to 0. An up vote afterwards brings it back to +2.
        assertEquals(Integer.valueOf(-1), rule.server.state.lists.get(1).votes.get(2));
        activity.findViewById(R.id.viewListUpvote).performClick();
        rule.settle();
        assertEquals("+2", ((TextView) activity.findViewById(R.id.viewListScore)).getText().toString());

        rule.loginAs("alice");
        ListViewActivity own = openList(new Intent(rule.context, ListViewActivity.class).putExtra("listId", "1"));
        own.findViewById(R.id.viewListUpvote).performClick();
        rule.settle();
        assertEquals("+2", ((TextView) own.findViewById(R.id.viewListScore)).getText().toString());
        // The owner's own up vote is not counted: the score stays +2 and nothing is stored under
        // user id 1.
        assertEquals(null, rule.server.state.lists.get(1).votes.get(1));
    }
}
