package app.tags;

import android.view.View;
import android.view.ViewTreeObserver;

import co.selmelio.genesis.items.tags.ItemTagEdit;

/**
 * Shows the auxiliary view when the observed view shrinks and hides it when it grows
 */
public class LayoutVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ItemTagEdit edit;
    public final View view;
    public int lastHeight;

    public LayoutVisibilityListener(ItemTagEdit edit, final View view) {
        this.edit = edit;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        int newHeight = view.getHeight();

        // Zero means no height recorded yet, so the first layout only stores the height and never
        // toggles the bar.
        if(lastHeight != 0) {
            // An unchanged height leaves the bar's visibility as it is.
            if (lastHeight > newHeight) {
                // View shrank
                edit.keyboardAuxView.setVisibility(View.VISIBLE);
            } else if (lastHeight < newHeight) {
                // View grew
                edit.keyboardAuxView.setVisibility(View.GONE);
            }
        }

        lastHeight = newHeight;
    }
}
