// Stand-in for nambimobile's expandable-fab ExpandableFab: the library is not served here. A
// floating action button that, when clicked, shows or hides the FabOptions beside it in the same
// parent; they start hidden.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ExpandableFab extends FloatingActionButton {

    private boolean expanded;
    private OnClickListener clickListener;

    public ExpandableFab(Context context) {
        this(context, null);
    }

    public ExpandableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptions(!expanded);
                if (clickListener != null) clickListener.onClick(view);
            }
        });
    }

    /** The listener runs after each click has shown or hidden the options. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showOptions(false);
    }

    void showOptions(boolean show) {
        expanded = show;
        if (!(getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof FabOption) child.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
