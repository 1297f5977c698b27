/*
 * A Robolectric test that opens PowerSearch2 with the query bob as alice, switches to the tab
 * titled People (1), and checks that its UserSearchResultsFragment lists one user.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import search.tabs.UserSearchResultsFragment;

/** Searching finds people: a "People" tab lists the users whose names match. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserSearchTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void searchingANameListsThePeopleFound() {
        rule.loginAs("alice");
        // The query extra starts the search when the screen is created; the settle lets the
        // results come back.
        PowerSearch2 activity = Robolectric.buildActivity(PowerSearch2.class,
                new Intent(rule.context, PowerSearch2.class).putExtra("query", "bob")).setup().get();
        rule.settle();
        ViewPager pager = activity.findViewById(R.id.powerSearch2ViewPager);
        int people = -1;
        // Looks for the tab by its title, which includes the match count, so the test does not
        // rely on tab positions.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (pager.getAdapter().getPageTitle(i).toString().equals("People (1)")) {
                people = i;
            }
        }
        assertTrue("no People tab", people >= 0);
        // smoothScroll false switches pages at once, without a scroll animation running on the
        // paused looper.
        pager.setCurrentItem(people, false);
        rule.settle();
        // The fragment is looked up by class among those the activity has added, since the pager
        // gives no direct way to reach it.
        Fragment tab = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserSearchResultsFragment).findFirst().orElse(null);
        assertNotNull(tab);
        RecyclerView found = tab.getView().findViewById(R.id.userFollowBrowserRecyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
    }
}
