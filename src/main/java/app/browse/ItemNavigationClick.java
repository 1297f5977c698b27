package app.browse;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.itemBrowse;
import co.selmelio.genesis.user_console_changer;
import co.selmelio.genesis.ux.posts.AlraVan;

import java.util.Objects;

/**
 * Action 0 expects an ItemBrowserAdapter target and opens backlog management. Any other action
 * expects a AlraVan and opens the console changer.
 */
public final class ItemNavigationClick implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ItemNavigationClick(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ItemBrowserAdapter owner = (ItemBrowserAdapter) this.target;
                Objects.requireNonNull(owner);
                Intent intent = new Intent(owner.context, itemBrowse.class);
                intent.putExtra("setBacklog", true);
                intent.putExtra("bType", "games");
                // FLAG_ACTIVITY_NEW_TASK is needed when starting from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.context.startActivity(intent);
                return;
            default:
                break;
        }
        AlraVan fragment = (AlraVan) this.target;
        Objects.requireNonNull(fragment);
        Intent intent2 = new Intent(fragment.context, user_console_changer.class);
        // setFlags replaces every flag, unlike addFlags above.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.context.startActivity(intent2);
    }
}
