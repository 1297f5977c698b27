/*
 * Backs a drag-and-drop list of GameItem rows. onCreateViewHolder inflates layoutResId and wraps
 * it in an ItemViewHolder that passes dragHandleId and dragOnLongPress to DragItemAdapter.
 * onBindViewHolder then fills the row with the item's name, its box art loaded through the shared
 * ImageLoader with a placeholder, and its note rendered as HTML. Each bind wires the remove button
 * and, only when editListener is set, an edit button that opens a RichEditorSheet on the note
 * taken from the owning ItemListEditor's current column. Stable ids are the item ids parsed as
 * numbers.
 */
package app.browse;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.richedit.RichEditorSheet;
import app.images.ImageLoader;
import co.selmelio.genesis.ItemEditListener;
import co.selmelio.genesis.ItemListEditor;
import co.selmelio.genesis.R;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

/**
 * Basic drag-item-list-thing
 *
 */
public class ItemListAdapter extends DragItemAdapter<GameItem, DragItemAdapter.ViewHolder> {

    /**
     * Layout inflated for every row in onCreateViewHolder.
     */
    public int layoutResId;
    /**
     * View id of the drag handle and whether dragging starts on long press; both go to every
     * holder's DragItemAdapter.ViewHolder constructor.
     */
    public int dragHandleId;
    public boolean dragOnLongPress;
    public Activity activity;
    /**
     * When non-null, bound rows get an edit-button handler, which casts this to
     * ItemListEditor.ColumnItemCallback.
     */
    public ItemEditCallback editListener;
    public interface ItemEditCallback {

    }
    public interface ItemClickCallback {

    }
    public ItemClickCallback itemClickListener;
    /**
     * Shared ImageLoader instance that loads each row's box art.
     */
    public ImageLoader placeholderOptions = ImageLoader.getInstance();

    public ItemListAdapter(Activity activity, List<GameItem> list, int layoutResId, int dragHandleId, boolean dragOnLongPress) {
        super();
        this.layoutResId = layoutResId;
        this.dragHandleId = dragHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.activity = activity;
        setItemList(list);
    }

    public class ItemViewHolder extends DragItemAdapter.ViewHolder {

        public TextView nameView;
        public TextView descriptionView;
        public ImageView image;
        public View editButton;
        public View removeButton;

        public ItemViewHolder(final View itemView) {
            super(itemView, dragHandleId, dragOnLongPress);

            // Views are looked up once per holder, so the row layout has to contain all five ids
            // for binding to set them.
            image = (ImageView) itemView.findViewById(R.id.itemListEditorImage);
            nameView = (TextView) itemView.findViewById(R.id.itemListEditorName);
            descriptionView = (TextView) itemView.findViewById(R.id.itemListEditorItemDescription);
            editButton = itemView.findViewById(R.id.itemListEditorEditItemDescription);
            removeButton = itemView.findViewById(R.id.itemListEditorItemRemove);


        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }

    }


    @Override
    public long getUniqueItemId(int position) {
        // Parses the item's id string as the stable id, so "42" gives 42; a non-numeric id prints
        // the stack trace and falls back to 0, which such items then share.
        try {
            return Long.parseLong(((GameItem) mItemList.get(position)).itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The framework overload funnels into the typed version. The cast fails for a holder not
     * created by onCreateViewHolder below.
     */
    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        onBindViewHolder((ItemViewHolder) holder, position);
    }

    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Runs DragItemAdapter's own binding before this row's content is set.
        super.onBindViewHolder(holder, position);
        GameItem itemListItem = (GameItem) getItemList().get(position);

        holder.nameView.setText(itemListItem.name);
        String url = itemListItem.boxArtUrl;
        placeholderOptions.load(this.activity, holder.image, url, R.mipmap.ic_placeholder_big_foreground);
        // The remove and edit listeners find the row's current position when clicked.
        holder.removeButton.setOnClickListener(new RemoveItemListener(this, position, holder, itemListItem));
        String aux = itemListItem.note;
        // A null note clears the text, so a recycled row does not keep the previous item's
        // caption.
        if (aux != null) {
            holder.descriptionView.setText(Html.fromHtml(aux));
            Log.i("ITEMLISTADAPTER", "Set aux to: " + itemListItem.note);
        } else {
            holder.descriptionView.setText("");
            Log.i("ITEMLISTADAPTER", "No aux text found!");
        }
        if (editListener != null) {
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // editListener must be an ItemListEditor.ColumnItemCallback. The caption is
                    // read from the editor's current list at this position, not from this
                    // adapter's list.
                    ItemListEditor.ColumnItemCallback listener = (ItemListEditor.ColumnItemCallback) editListener;
                    ItemListEditor editor = listener.owner;
                    // The position is read at click time because rows can be dragged or removed
                    // after binding; NO_POSITION means the row is no longer bound, so nothing
                    // opens.
                    int position = holder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The sheet's tag combines the callback's column position with the row
                    // position, and ItemEditListener receives the same row position.
                    new RichEditorSheet("Item Caption",
                            ((GameItem) editor.columns.get(editor.currentColumn).getItemList().get(position)).note,
                            new ItemEditListener(listener, position))
                            .show(listener.owner.getSupportFragmentManager(), "itemDesc:" + listener.position + "-" + position);
                }
            });
        }
    }


    @Override
    public DragItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new ItemViewHolder(view);
    }

}
