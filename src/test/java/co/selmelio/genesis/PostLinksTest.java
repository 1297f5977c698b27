/*
 * Rewrites two posts' review text so each starts with an HTML link, opens each post in viewPost
 * and taps that link, then checks where the tap goes. A discussion link on the site must start
 * another viewPost for the post its path names. A link to another host must start no activity and
 * instead load in the post's embedded SelmeLioWebView, which must become visible.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import co.selmelio.genesis.ux.WebView.SelmeLioWebView;
import co.selmelio.genesis.ux.view.UrlTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Links in a post's text: discussions open in the app, other pages in the post's own browser. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PostLinksTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Opens the post and taps the link its text starts with. */
    private viewPost tapFirstLink(String postId) {
        viewPost activity = Robolectric.buildActivity(viewPost.class, new Intent(rule.context, viewPost.class).putExtra("postId", postId)).setup().get();
        rule.settle();
        UrlTextView text = activity.findViewById(R.id.viewPostTabPostText);
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, 1000, text.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, text.getTotalPaddingLeft() + 1, text.getTotalPaddingTop() + 1, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, text.getTotalPaddingLeft() + 1, text.getTotalPaddingTop() + 1, 0));
        return activity;
    }

    @Test
    public void aReviewDiscussionLinkOpensThatPostAndAnOtherLinkTheInAppBrowser() throws Exception {
        // The test relies on posts index 0 being post 11 and index 1 being post 12, going by the
        // ids it opens.
        rule.server.state.posts.getJSONObject(0).put("reviewText",
                "<a href=\"https://site.example/game/old-lighthouse/reviews/discuss/12\">This review</a> says more.");
        rule.server.state.posts.getJSONObject(1).put("reviewText", "<a href=\"https://elsewhere.example/page\">That page</a> too.");
        viewPost activity = tapFirstLink("11");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewPost.class.getName(), opened.getComponent().getClassName());
        // The started intent is fed into a new viewPost to read the id it resolves, which is 12
        // from the link's path.
        assertEquals("12", Robolectric.buildActivity(viewPost.class, opened).setup().get().postId);

        activity = tapFirstLink("12");
        // null shows the link to another host started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        SelmeLioWebView browser = activity.findViewById(R.id.viewPostTabPostBrowser);
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals("https://elsewhere.example/page", shadowOf(browser.webView).getLastLoadedUrl());
    }
}
