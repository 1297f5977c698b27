/*
 * Shows the given popup menu whenever the view it is attached to is clicked.
 */
package app.browse;

import android.view.View;
import android.widget.PopupMenu;

public final class MenuOpenListener implements View.OnClickListener {
    public final PopupMenu menu;

    @Override
    public final void onClick(View view) {
        menu.show();
    }

    public MenuOpenListener(PopupMenu menu) {
        this.menu = menu;
    }
}
