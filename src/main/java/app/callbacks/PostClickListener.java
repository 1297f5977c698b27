/*
 * Opens a post when its row is clicked (clickType 0). With no fragment container id on the
 * adapter, the post opens as a new post activity; otherwise a ViewPostFragment replaces that
 * container and adds a back-stack entry. Any other clickType opens the item screen for a PostItem.
 * Target and data must match the types that case expects, since they are cast on click. The post
 * is looked up from the holder's position at click time, so a rebound row opens the post it
 * currently shows.
 */
package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.viewpost2.ViewPostFragment;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ViewPostItemListener;
import co.selmelio.genesis.viewItem;
import co.selmelio.genesis.viewPost;

import org.json.JSONObject;

public final class PostClickListener implements View.OnClickListener {
    public final int clickType;

    public final Object data;
    public final Object target;

    public PostClickListener(Object target, Object data, int clickType) {
        this.clickType = clickType;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch(clickType) {
            case 0:
                PostAdapter adapter = (PostAdapter) target;
                RecyclerView.ViewHolder holder = (PostAdapter.PostViewHolder) data;
                final PostItem item = adapter.getItem(adapter.toDataPosition(holder.getAbsoluteAdapterPosition()));
                // A container id of 0 selects the activity path; any other id is used as the
                // fragment container below.
                if (adapter.fragmentContainerId == 0) {
                    Intent postIntent = new Intent(adapter.context, viewPost.class);
                    postIntent.putExtra("navigationMode", 0);
                    Log.i("VIEWPOST", "launching post; "+item.title);
                    // The browser URL and params are passed only when params exist; with null
                    // params the viewer receives neither extra.
                    if (item.browserParams != null) {
                        Log.i("VIEWPOST", "Click Item: "+item.postId);
                        Log.i("VIEWPOST", "Click params: " + item.browserParams.toString());
                        postIntent.putExtra("browserURL", item.browserUrl);
                        postIntent.putExtra("browserParams", item.browserParams.toString());
                    }
                    postIntent.putExtra("postTitle", item.title);
                    postIntent.putExtra("postImage", item.mainImagePath);
                    postIntent.putExtra("postItemId", item.itemId);
                    postIntent.putExtra("postId", item.postId);
                    // NEW_TASK allows the start from the adapter's context even when that context
                    // is not an activity.
                    postIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.context.startActivity(postIntent);
                } else {
                    // The adapter's activity must be a BaseActivity, since it is cast here to
                    // reach the support fragment manager.
                    FragmentManager supportFragmentManager = ((BaseActivity) adapter.activity).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    // Only the post id is passed here, with an empty string and empty JSON, so
                    // title, image and browser data do not reach the fragment on this path.
                    ViewPostFragment viewPostFragment = new ViewPostFragment(adapter.activity, 0, item.postId, "", new JSONObject());
                    // Animations are set before replace so they apply to this transaction; the
                    // last two play when the back stack is popped.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    viewPostFragment.setToolbarVisible(adapter.isActive);
                    viewPostFragment.ratingListener = adapter.ratingHandler;
                    // The inner post fragment may not exist yet right after construction. For that
                    // reason the rating handler is also set on the outer fragment, and each nested
                    // link is null-checked.
                    if (viewPostFragment.postFragment != null) {
                        viewPostFragment.postFragment.ratingListener = adapter.ratingHandler;
                        if (viewPostFragment.postFragment.ratingView != null) {
                            viewPostFragment.postFragment.ratingView.setOnPostReactionListener(adapter.ratingHandler);
                        }
                    }
                    fragmentTransaction.replace(adapter.fragmentContainerId, viewPostFragment, (String) null);
                    // The back-stack entry makes Back return to the list instead of leaving the
                    // activity.
                    fragmentTransaction.addToBackStack((String) null);
                    fragmentTransaction.commit();
                }
                break;
            default:
                ViewPostItemListener itemClickListener = (ViewPostItemListener) target;
                PostItem item2 = (PostItem) data;
                Log.i("VIEWITEM", item2.itemId);
                Intent intent = new Intent(itemClickListener.activity, viewItem.class);

                intent.putExtra("itemId", item2.itemId);
                itemClickListener.activity.startActivity(intent);
        }
    }
}
