/*
 * Applies precomputed texts to one post row when run: the primary text goes to the item name view
 * and the secondary to the title view. The extra string goes to the date view only when it is not
 * null, so a null keeps the old date.
 */
package app.callbacks;

import android.text.Spanned;

public final class SpannedUpdateRunnable implements Runnable {
    public final Spanned primaryText;
    public final Spanned secondaryText;
    public final String extraText;

    public SpannedUpdateRunnable(PostAdapter.PostViewHolder viewHolder, Spanned primary, Spanned secondary, String extra) {
        holder = viewHolder;
        primaryText = primary;
        secondaryText = secondary;
        extraText = extra;
    }

    @Override
    public final void run() {
        PostAdapter.PostViewHolder viewHolder = holder;
        String str = extraText;
        viewHolder.itemNameView.setText(primaryText);
        viewHolder.titleView.setText(secondaryText);
        if (str != null) {
            viewHolder.dateView.setText(str);
        }
    }

    public final PostAdapter.PostViewHolder holder;
}
