/*
 * Opens a post with its comments in focus when a row's comment control is clicked. With no
 * fragment container id on the adapter, it starts the post activity with focusComments set.
 * Otherwise it replaces the container with a ViewPostFragment that has its discussion tab
 * selected, and adds the change to the back stack.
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
import co.selmelio.genesis.viewPost;

import org.json.JSONObject;

public final class PostCommentClickListener implements View.OnClickListener {
    public final PostAdapter presenter;
    public final PostAdapter.PostViewHolder holder;

    public PostCommentClickListener(PostAdapter adapter, PostAdapter.PostViewHolder viewHolder) {
        presenter = adapter;
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        PostAdapter postAdapter = this.presenter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        // The holder's position is read at click time and mapped through toDataPosition to find
        // the post shown in this row.
        final PostItem item = postAdapter.getItem(postAdapter.toDataPosition(viewHolder.getAdapterPosition()));
        Log.i("POSTADAPTER", "Fragment ID: "+postAdapter.fragmentContainerId);
        if (postAdapter.fragmentContainerId == 0) {
            Intent intent = new Intent(postAdapter.context, viewPost.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("focusComments", true);
            intent.putExtra("postId", item.postId);
            intent.putExtra("postTitle", item.title);
            intent.putExtra("postExternalLink", item.externalLink);
            intent.putExtra("browserURL", item.browserUrl);
            // browserParams may be null, so its string form is sent only when present and the
            // extra is null otherwise; browserURL is always sent, even when null.
            intent.putExtra("browserParams", item.browserParams != null ? item.browserParams.toString() : null);
            postAdapter.context.startActivity(intent);
        } else {
            // The adapter's activity must be a BaseActivity for this cast to reach the support
            // fragment manager.
            FragmentManager supportFragmentManager = ((BaseActivity) postAdapter.activity).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            ViewPostFragment viewPostFragment = new ViewPostFragment(postAdapter.activity, 0, item.postId, "", new JSONObject());
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            viewPostFragment.setToolbarVisible(postAdapter.isActive);
            // The flag is set on the fragment before the transaction commits.
            viewPostFragment.selectDiscussionTab = true;
            viewPostFragment.ratingListener = postAdapter.ratingHandler;
            // The inner post fragment may not exist yet, so each nested link is null-checked
            // before the rating handler is wired.
            if (viewPostFragment.postFragment != null) {
                viewPostFragment.postFragment.ratingListener = postAdapter.ratingHandler;
                if (viewPostFragment.postFragment.ratingView != null) {
                    viewPostFragment.postFragment.ratingView.setOnPostReactionListener(postAdapter.ratingHandler);
                }
            }
            fragmentTransaction.replace(postAdapter.fragmentContainerId, viewPostFragment, (String) null);
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.commit();
        }
    }
}
