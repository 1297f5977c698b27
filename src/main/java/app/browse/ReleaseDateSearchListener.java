/*
 * Starts an item search for a release's day. The release date is formatted with the "yyyy-MM-dd"
 * pattern in the default time zone and passed as the releaseDay extra. The new-task flag allows
 * starting from the adapter's context when that is not an Activity.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.itemSearch;

import java.text.SimpleDateFormat;
import java.util.Objects;

public final class ReleaseDateSearchListener implements View.OnClickListener {
    public final ItemBrowserAdapter owner;
    public final GameItem.ReleaseEntry release;

    @Override
    public final void onClick(View view) {
        ItemBrowserAdapter owner = this.owner;
        GameItem.ReleaseEntry release = this.release;
        Objects.requireNonNull(owner);
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(release.releaseDate);
        System.out.println(dateString);
        Intent intent = new Intent(owner.context, (Class<?>) itemSearch.class);
        intent.putExtra("releaseDay", dateString);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
    }

    public ReleaseDateSearchListener(ItemBrowserAdapter owner, GameItem.ReleaseEntry release) {
        this.owner = owner;
        this.release = release;
    }
}
