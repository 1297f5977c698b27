/*
 * Fills one browser row from a GameItem in two stages. run() first derives plain values: a title
 * with an optional rank, a rounded score and a description. It then posts a second Runnable to the
 * adapter's mainHandler that writes them into the holder's views and wires the remove button and
 * the overflow popup. Holder views that are null are skipped. The remove action edits the loader's
 * item list through the adapter's listener and offers an Undo that reinserts the item at its old
 * index.
 */
package app.browse;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.itembrowser.filter.InsertItemClickListener;
import app.itembrowser.filter.ItemRowHolder;

import co.selmelio.genesis.GameEditDetails;
import co.selmelio.genesis.ItemStatChart;
import co.selmelio.genesis.R;
import co.selmelio.genesis.SimilarItems;
import co.selmelio.genesis.item_edit_basic_info;
import co.selmelio.genesis.item_edit_demo_description;
import co.selmelio.genesis.posts.itemMakePost;

import com.google.android.material.snackbar.Snackbar;

public class ItemRowBinder implements Runnable {

    public final ItemBrowserAdapter adapter;
    /**
     * Adapter position of the row. It is used only to derive the rank number in the title, after
     * the adapter's spacer count for it is subtracted.
     */
    public final int position;
    public final GameItem item;
    public final ItemBrowserAdapter.ItemViewHolder holder;

    public ItemRowBinder(ItemBrowserAdapter adapter, int position, GameItem item, ItemBrowserAdapter.ItemViewHolder holder) {
        this.adapter  =  adapter;
        this.position =  position;
        this.item     =     item;
        this.holder   =   holder;
    }

    @Override
    public void run() {

        Spanned titleText;
        // With showParents the title gets a rank: position 4 with getSpacerCount(4) returning 2
        // gives 4 + 1 - 2 = 3, shown as "3rd: " before the name.
        if (adapter.showParents) {
            // Rank as an ordinal number (1st, 2nd, 3rd, 11th, ...)
            int number = position + 1 - adapter.getSpacerCount(position);
            // The mod100 checks keep 11, 12 and 13 on "th". For example 11 gives 11th, 21 gives
            // 21st, 22 gives 22nd and 112 gives 112th.
            int mod100 = number % 100;
            int mod10  = number % 10;
            String suffix;
            if (mod10 == 1 && mod100 != 11) suffix = "st";
            else if (mod10 == 2 && mod100 != 12) suffix = "nd";
            else if (mod10 == 3 && mod100 != 13) suffix = "rd";
            else suffix = "th";
            // Both title forms go through Html.fromHtml, so markup in the item name is rendered
            // rather than shown as text.
            titleText = Html.fromHtml(new StringBuilder().append(number).append(suffix).append(": ").append(item.name).toString());
        } else titleText = Html.fromHtml(item.name);

        // score stays 50 when item.score is null or not a number, since both make parseFloat
        // throw. Otherwise it is rounded, so "83.6" becomes 84 and "83.4" becomes 83.
        int score = 50;
        try {
            score = Math.round(Float.parseFloat(item.score));
        } catch (Exception e) {
        }

        Spanned descriptionText;
        // description takes precedence over note. With neither, the description view is cleared
        // below instead of keeping an earlier row's text.
        if(item.description != null) {
            descriptionText = Html.fromHtml(item.description);
        } else if(item.note != null) {
            descriptionText = Html.fromHtml(item.note);
        } else {
            descriptionText = null;
        }

        // score is reassigned inside the try, so it is not effectively final and the Runnable
        // below can't capture it. This copy can.
        double scoreValue = score;

        // Only this posted block touches views. Everything it shows is fixed above, while the
        // click handlers it installs read the adapter and item when they are clicked.
        adapter.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                holder.titleView.setText(titleText);

                if(holder.removeButton != null) {
                    // In release mode the remove button is shown and given a handler that takes
                    // this item out of the loader's list.
                    if(adapter.showReleases) {
                        holder.removeButton.setVisibility(View.VISIBLE);
                        holder.removeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cast throws ClassCastException unless the adapter's listener
                                // is an ItemRowHolder.
                                ItemRowHolder adapterListener = (ItemRowHolder) adapter.adapterListener;
                                GameItem item = ItemRowBinder.this.item;
                                // The index is taken before removal so Undo can put the item back
                                // in the same slot. It is -1 if the item is no longer in the list.
                                int index = adapterListener.browser.loader.itemList.indexOf(item);
                                adapterListener.browser.loader.itemList.remove(item);
                                adapterListener.browser.loader.adapter.submitList(adapterListener.browser.loader.itemList);

                                Snackbar.make(adapterListener.view, "Removed " + item.name + " from releases", Snackbar.LENGTH_LONG)
                                        .setAction("Undo", new InsertItemClickListener(adapterListener, index, item))
                                        .show();
                            }
                        });
                    }
                }
                if(holder.descriptionView != null) {
                    if(descriptionText == null) {
                        holder.descriptionView.setText("");
                    } else {
                        // At most 140 characters are shown, and subSequence keeps the spans from
                        // fromHtml. A 300-character description shows its first 140; a
                        // 60-character one shows whole.
                        holder.descriptionView.setText(descriptionText.subSequence(0, Math.min(140,descriptionText.length())));
                    }
                }
                if(holder.scoreView != null) {
                    // A null or non-numeric confidence, or any failure in setScore, hides the
                    // score view. A successful setScore makes it visible again.
                    try {
                        holder.scoreView.setScore(item.itemId, scoreValue, Double.parseDouble(item.confidence));
                        holder.scoreView.setVisibility(View.VISIBLE);
                    } catch(Exception e) {
                        holder.scoreView.setVisibility(View.GONE);
                    }
                }
                if(holder.scoreBar != null) {
                    holder.scoreBar.setVisibility(View.VISIBLE);
                    // The bar gets the same rounded score as the score view, so an item with no
                    // valid score shows 50.
                    holder.scoreBar.setProgress((int) Math.round(scoreValue));
                }


                if (holder.popupButton != null) {
                    holder.popupButton.setVisibility(View.VISIBLE);
                    holder.popupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // The menu is built again on every click, in a Runnable posted to
                            // mainHandler.
                            adapter.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PopupMenu popup = new PopupMenu(adapter.context, view);
                                    popup.inflate(R.menu.item_browser_popup);

                                    // The game-edit entry is shown only when itemTypeId is 1 and
                                    // hidden for every other type.
                                    if(item.itemTypeId == 1) {
                                        popup.getMenu().findItem(R.id.itemBrowserPopupGameEdit).setVisible(true);
                                    } else popup.getMenu().findItem(R.id.itemBrowserPopupGameEdit).setVisible(false);

                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            if(item.getItemId() == R.id.itemBrowserPopupList) {
                                                adapter.addToList(ItemRowBinder.this.item.itemId);
                                            }
                                            if(item.getItemId() == R.id.itemBrowserPopupGameEdit) {
                                                // Game edit starts from adapter.activity. The other
                                                // entries start from adapter.context and add
                                                // FLAG_ACTIVITY_NEW_TASK, which Android needs when
                                                // starting an activity from a non-activity context.
                                                Intent intent = new Intent(adapter.activity, GameEditDetails.class);
                                                intent.putExtra("itemId", ItemRowBinder.this.item.itemId);
                                                adapter.activity.startActivity(intent);
                                            }
                                            if(item.getItemId() == R.id.itemBrowserPopupMakePost) {
                                                Intent intent = new Intent(adapter.context, itemMakePost.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("itemId", ItemRowBinder.this.item.itemId);
                                                adapter.context.startActivity(intent);
                                            }

                                            if (item.getItemId() == R.id.itemBrowserPopupImage) {
                                                Intent intent = new Intent(adapter.context, item_edit_basic_info.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("itemId", ItemRowBinder.this.item.itemId);
                                                adapter.context.startActivity(intent);
                                            }

                                            if (item.getItemId() == R.id.itemBrowserPopupDescription) {
                                                Intent intent = new Intent(adapter.context, item_edit_demo_description.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("itemId", ItemRowBinder.this.item.itemId);
                                                adapter.context.startActivity(intent);
                                            }

                                            if (item.getItemId() == R.id.itemBrowserPopupSimilar) {
                                                Intent intent = new Intent(adapter.context, SimilarItems.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("itemId", ItemRowBinder.this.item.itemId);
                                                // Of all the entries, only SimilarItems also
                                                // receives the item name.
                                                intent.putExtra("itemName", ItemRowBinder.this.item.name);
                                                adapter.context.startActivity(intent);
                                            }

                                            if (item.getItemId() == R.id.itemBrowserPopupScore) {
                                                Intent intent = new Intent(adapter.context, ItemStatChart.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("itemId", ItemRowBinder.this.item.itemId);
                                                adapter.context.startActivity(intent);
                                            }
                                            // Every branch ends here, so each click is reported to
                                            // PopupMenu as not handled.
                                            return false;
                                        }
                                    });
                                    popup.show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
