/*
 * Click handler chosen by action. Action 0 opens the item screen for a browsed GameItem from an
 * ItemBrowserAdapter. Any other value passes an EditText's text to an itemMakePost screen's
 * loadShareLink. target and extra must have the types that each branch casts them to.
 */
package app.browse;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import co.selmelio.genesis.posts.itemMakePost;
import co.selmelio.genesis.viewItem;

import java.util.Objects;

import org.json.JSONObject;

public final class ItemViewClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object extra;

    public ItemViewClickListener(Object target, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ItemBrowserAdapter adapter = (ItemBrowserAdapter) this.target;
                GameItem item = (GameItem) this.extra;
                // In platform mode a click does nothing.
                if (!adapter.platformMode) {
                    Intent intent = new Intent(adapter.context, viewItem.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("itemId", item.itemId);
                    // Browser context is passed only when both userName and userPrefs are set;
                    // userPrefs travels in its string form.
                    if (!(adapter.userName == null || adapter.userPrefs == null)) {
                        intent.putExtra("browserUrl", adapter.userName);
                        if (adapter.userPrefs == null) {
                            intent.putExtra("browserParams", new JSONObject().toString());
                        } else {
                            intent.putExtra("browserParams", adapter.userPrefs.toString());
                        }
                    }
                    // A selectedIndex of -1 or below means no position and leaves browserIndex
                    // out, while 0 and above are passed.
                    if (item.selectedIndex > -1) {
                        intent.putExtra("browserIndex", item.selectedIndex);
                    }
                    Log.i("ITEMFRAGMENT", "Click!");
                    adapter.context.startActivity(intent);
                    return;
                }
                return;
            default:
                break;
        }
        itemMakePost post = (itemMakePost) this.target;
        EditText text = (EditText) this.extra;
        int titleId = itemMakePost.DEFAULT_CODE;
        Objects.requireNonNull(post);
        post.loadShareLink(text.getText().toString());
    }
}
