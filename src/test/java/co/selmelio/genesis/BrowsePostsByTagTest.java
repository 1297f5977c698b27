/*
 * Robolectric tests for the screen that lists the posts carrying one tag, fed from the test server
 * held by ServerRule. The open helper starts the screen with a "tag" extra, lets the load settle,
 * then measures and lays out the list so its adapter and rows are ready to inspect. One test adds
 * a tag to a seeded post and expects exactly the matching posts in order; the other expects an
 * empty list for a tag no post carries.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PostAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Browsing the posts that carry one tag. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BrowsePostsByTagTest {
    /**
     * The rule holds the server's seeded posts, which the first test edits before opening the
     * screen.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private BrowsePostsByTag open(String tag) {
        // The tag travels as the only extra; the screen takes its title and its query from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowsePostsByTag.class).putExtra("tag", tag);
        BrowsePostsByTag activity = Robolectric.buildActivity(BrowsePostsByTag.class, intent).setup().get();
        rule.settle();
        RecyclerView list = activity.findViewById(R.id.browsePostsByTagRecyclerView);
        // A fixed 480 by 4000 pixel pass gives the RecyclerView a size, so it can lay out its rows
        // without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return activity;
    }

    @Test
    public void onlyThePostsWithTheTagAreListed() throws Exception {
        // The third seeded post gets the tag "Retro" before the screen opens, so the edit is part
        // of what the server answers.
        rule.server.state.posts.getJSONObject(2).getJSONArray("tags").put("Retro");
        BrowsePostsByTag activity = open("retro");
        // The toolbar title quotes the tag as it was passed in.
        assertEquals("\"retro\" posts", ((Toolbar) activity.findViewById(R.id.browsePostsByTagToolbar)).getTitle().toString());
        PostAdapter adapter = (PostAdapter) ((RecyclerView) activity.findViewById(R.id.browsePostsByTagRecyclerView)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Post 13 comes before post 12, so the list is expected newest first.
        assertEquals("13", adapter.getItem(0).postId);
        assertEquals("12", adapter.getItem(1).postId);
    }

    @Test
    public void aTagNoPostCarriesListsNothing() {
        BrowsePostsByTag activity = open("nosuchtag");
        // A tag with no posts leaves the adapter empty rather than failing the screen.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.browsePostsByTagRecyclerView)).getAdapter().getItemCount());
    }
}
