/*
 * Click handler that finishes the activity hosting the given ViewPostFragment; the fragment is
 * captured at construction and its activity is looked up only when a click arrives.
 */
package app.viewpost2;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FinishClickListener implements View.OnClickListener {
    /**
     * Held by reference, so the handler acts on the fragment's current activity at click time.
     */
    public final ViewPostFragment fragment;

    public FinishClickListener(ViewPostFragment viewPostFragment) {
        this.fragment = viewPostFragment;
    }

    @Override
    public final void onClick(View it) {
        Fragment fragment = this.fragment;
        int i = ViewPostFragment.DEFAULT_PAGE;
        // getActivity() must return non-null when clicked, or the call throws.
        fragment.getActivity().finish();
    }
}
