/*
 * Click handler whose action is chosen by the type code given at construction. Type 0 treats the
 * target as a NavMenuController and opens the UserHitHistory screen from its activity; any other
 * type forwards the click to a FabOption target.
 */
package app.drawer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import co.selmelio.genesis.UserHitHistory;

import com.nambimobile.widgets.efab.FabOption;

public final class NavClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public NavClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NavMenuController controller = (NavMenuController) this.target;
                Intent intent = new Intent(controller.activity, UserHitHistory.class);
                controller.activity.startActivity(intent);
                return;
            default:
                // For any type other than 0 the target must be a FabOption, or this cast throws
                // ClassCastException.
                ImageButton imageButton = (FabOption) this.target;
                imageButton.callOnClick();
                return;
        }
    }
}
