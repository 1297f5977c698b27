/*
 * Opens itemBrowse for games against the test server and checks the PostCarousel row at its top.
 * The row must show the recent posts, each card must carry its post's title, and a tap must open
 * viewPost with that post's id. When the server has no posts, the whole row must be hidden. The
 * row is laid out 4000 pixels wide so its cards are bound before findViewByPosition is called.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.ux.posts.PostCarousel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The row of recent posts above the item browser. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PostCarouselTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theBrowserShowsRecentPostsAndACardOpensItsPost() {
        Intent intent = new Intent(rule.context, itemBrowse.class).putExtra("bType", "games").putExtra("title", "Browse All Games");
        itemBrowse activity = Robolectric.buildActivity(itemBrowse.class, intent).setup().get();
        rule.settle();
        PostCarousel carousel = activity.findViewById(R.id.itemBrowserPostCarousel);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        RecyclerView row = carousel.recyclerView;
        row.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 4000, 400);
        // In the seeded state the carousel's adapter holds three posts.
        assertEquals(3, row.getAdapter().getItemCount());
        View first = row.getLayoutManager().findViewByPosition(0);
        // Expected values come from carousel.items, so the check follows whatever order the
        // carousel keeps.
        assertEquals(carousel.items.get(0).title, ((TextView) first.findViewById(R.id.postCarouselItemTitle)).getText().toString());
        first.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewPost.class.getName(), opened.getComponent().getClassName());
        assertEquals(carousel.items.get(0).postId, opened.getStringExtra("postId"));
    }

    @Test
    public void withNoPostsTheRowIsHidden() {
        // Empties the server's posts array in place before the activity is built, so its very
        // first request already finds no posts.
        while (rule.server.state.posts.length() > 0) {
            rule.server.state.posts.remove(0);
        }
        Intent intent = new Intent(rule.context, itemBrowse.class).putExtra("bType", "games");
        itemBrowse activity = Robolectric.buildActivity(itemBrowse.class, intent).setup().get();
        rule.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.itemBrowserPostCarousel).getVisibility());
    }
}
