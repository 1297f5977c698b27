/*
 * Reads the SelmeLioItemView behind a LoadItemTask's weak reference and pushes its loaded fields
 * into the title, score, backlog editor, subtitle, aux buttons and box art. The view's fields must
 * already be filled when run is called; nothing here loads data.
 */
package co.selmelio.genesis.items;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.R.id;
import co.selmelio.genesis.backlog.BacklogQuickEditView;
import co.selmelio.genesis.items.score.ItemScoreView;

/**
 * Copies the loaded fields of the task's SelmeLioItemView into its widgets. It touches views, so
 * it has to run on the UI thread.
 */
public class ItemViewUpdater implements Runnable {
    public final SelmeLioItemView.LoadItemTask viewRef;

    public ItemViewUpdater(SelmeLioItemView.LoadItemTask viewRef) {
        this.viewRef = viewRef;
    }

    @Override
    public void run() {
        SelmeLioItemView view = viewRef.viewRef.get();
        ((TextView) view.rootView.findViewById(id.itemBrowseTitle)).setText(Html.fromHtml(view.itemName));

        Log.d("ITEMVIEW", "Name: " + view.itemName);

        ItemScoreView scoreView = view.scoreView;
        if (null != scoreView) {
            scoreView.setScore(view.itemId, view.metaScore, view.confidence);
        }

        // Set the backlog status
        BacklogQuickEditView quickEdit = view.rootView.findViewById(id.itemViewBacklogQuickView);
        LinearLayout auxButtons = view.rootView.findViewById(id.itemViewAuxButtons);

        // Only the type "game" gets a backlog editor; any other typeUrl hides it.
        if (view.typeUrl.equals("game")) {
            quickEdit.loadBacklogWithFlags(view.itemId, view.loadBacklog, false);
            quickEdit.setVisibility(View.VISIBLE);
        } else {
            quickEdit.setVisibility(View.GONE);
        }

        view.subTitleView = view.findViewById(id.itemBrowseSubtitle);
        // With no subtitle text, the subtitle keeps whatever visibility it already had.
        if (null != view.subTitleText) {
            view.subTitleView.setVisibility(View.VISIBLE);
            view.subTitleView.setText(view.subTitleText);
        }

        auxButtons.setVisibility(view.hideAuxButtons ? View.GONE : View.VISIBLE);

        // Update the boxart
        ImageView boxArt = view.rootView.findViewById(id.itemBrowseBoxArt);

        // An empty or missing URL, or disableImage, shows the missing-boxart drawable instead of
        // loading one.
        if (null != view.imageUrl && view.imageUrl.length() > 0 && !view.disableImage) {
            view.toolbarHelper.load(view.context, boxArt, view.imageUrl, R.drawable.missing_boxart);
        } else {
            boxArt.setImageResource(R.drawable.missing_boxart);
        }
    }
}
