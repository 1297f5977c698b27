/*
 * Opens the item screen for the post in the clicked row, looking the post up from the holder's
 * position at click time rather than at bind time.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.viewItem;

public final class ItemOpenClickListener implements View.OnClickListener {
    public final PostAdapter presenter;
    public final PostAdapter.PostViewHolder holder;

    public ItemOpenClickListener(PostAdapter adapter, PostAdapter.PostViewHolder viewHolder) {
        presenter = adapter;
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        PostAdapter postAdapter = this.presenter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        final PostItem item = postAdapter.getItem(postAdapter.toDataPosition(viewHolder.getAbsoluteAdapterPosition()));

        Intent intent = new Intent(postAdapter.activity, viewItem.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("itemId", item.itemId);
        // The base context is not an activity, so the NEW_TASK flag set above is needed to start
        // the screen from it.
        postAdapter.activity.getBaseContext().startActivity(intent);
    }
}
