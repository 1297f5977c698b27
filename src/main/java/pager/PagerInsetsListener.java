/*
 * Window-insets handler for a ViewPager: it applies default handling to the pager, passes the same
 * remaining insets to each child page, and returns those insets with each system-window side
 * reduced to the smallest value any child left. Every page therefore sees the full insets instead
 * of having an earlier sibling consume them first. The Rect field is reused on every call as
 * scratch space, so it only holds the last result.
 */
package pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final Rect insets;
    public final ViewPager pager;

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        insets = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets2) {
        // When isConsumed() is true the default result is returned unchanged, and the children are not
        // dispatched.
        WindowInsetsCompat defInsets2 = ViewCompat.onApplyWindowInsets(view, insets2);
        if (defInsets2.isConsumed()) {
            return defInsets2;
        }
        // Example: default top inset 80, two children return top 80 and 0, so the min gives 0 and
        // the returned insets report the top as consumed.
        Rect innerInsets = this.insets;
        innerInsets.left = defInsets2.getSystemWindowInsetLeft();
        innerInsets.top = defInsets2.getSystemWindowInsetTop();
        innerInsets.right = defInsets2.getSystemWindowInsetRight();
        innerInsets.bottom = defInsets2.getSystemWindowInsetBottom();
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets defInsets2, not the previous child's result, so siblings cannot
            // change what the others receive.
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), defInsets2);
            innerInsets.left = Math.min(childInsets.getSystemWindowInsetLeft(), innerInsets.left);
            innerInsets.top = Math.min(childInsets.getSystemWindowInsetTop(), innerInsets.top);
            innerInsets.right = Math.min(childInsets.getSystemWindowInsetRight(), innerInsets.right);
            innerInsets.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), innerInsets.bottom);
        }
        // Only the system-window sides are replaced; the other parts of the default insets are
        // kept.
        return defInsets2.replaceSystemWindowInsets(innerInsets.left, innerInsets.top, innerInsets.right, innerInsets.bottom);
    }
}
