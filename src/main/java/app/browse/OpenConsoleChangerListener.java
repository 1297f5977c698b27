/*
 * Opens the console changer screen from the browse adapter's context. The new-task flag lets
 * startActivity work when that context is not an Activity.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.user_console_changer;

import java.util.Objects;

public final class OpenConsoleChangerListener implements View.OnClickListener {
    public final ItemBrowserAdapter owner;

    @Override
    public final void onClick(View view) {
        ItemBrowserAdapter adapter = this.owner;
        Objects.requireNonNull(adapter);
        Intent intent = new Intent(adapter.context, (Class<?>) user_console_changer.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }

    public OpenConsoleChangerListener(ItemBrowserAdapter adapter) {
        this.owner = adapter;
    }
}
