/*
 * Shows or hides the tag container when the root view's height changes between layout passes. A
 * drop in height, such as a soft keyboard opening, shows it. A rise hides it. Equal heights change
 * nothing.
 */
package app.tags2;

import android.view.View;
import android.view.ViewTreeObserver;

import co.selmelio.genesis.posts.tags.PostTagEdit;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PostTagEdit tagEdit;
    public final View rootView;
    /**
     * Height seen on the previous layout pass; 0 until the first pass.
     */
    public int lastHeight;

    public KeyboardVisibilityListener(PostTagEdit tagEdit, View rootView) {
        this.tagEdit = tagEdit;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {

        int activityRootViewHeight = rootView.getHeight();
        // The first pass only records a height, because there is nothing yet to compare it with.
        if (lastHeight != 0) {
            if (lastHeight > activityRootViewHeight) {
                tagEdit.tagContainer.setVisibility(View.VISIBLE);
            } else if (lastHeight < activityRootViewHeight) {
                tagEdit.tagContainer.setVisibility(View.GONE);
            }
        }
        lastHeight = activityRootViewHeight;
    }
}
