package pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import n0.c0_2;
import n0.m_2;
import n0.w_2;

public class PagerInsetsListener implements m_2 {
    public final Rect insets;
    public final ViewPager pager;

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        insets = new Rect();
    }

    @Override
    public c0_2 a(View view, c0_2 insets2) {
        // When g() is true the default result is returned unchanged, and the children are not
        // dispatched.
        c0_2 defInsets2 = w_2.k(view, insets2);
        if (defInsets2.g()) {
            return defInsets2;
        }
        Rect innerInsets = this.insets;
        innerInsets.left = defInsets2.c();
        innerInsets.top = defInsets2.e();
        innerInsets.right = defInsets2.d();
        innerInsets.bottom = defInsets2.b();
        // Each child gets the pager's insets. The pager keeps, per side, the smallest amount any
        // child left, which is what it reports back.
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            c0_2 childInsets = w_2.c(pager.getChildAt(i), defInsets2);
            innerInsets.left = Math.min(childInsets.c(), innerInsets.left);
            innerInsets.top = Math.min(childInsets.e(), innerInsets.top);
            innerInsets.right = Math.min(childInsets.d(), innerInsets.right);
            innerInsets.bottom = Math.min(childInsets.b(), innerInsets.bottom);
        }
        return defInsets2.h(innerInsets.left, innerInsets.top, innerInsets.right, innerInsets.bottom);
    }
}
