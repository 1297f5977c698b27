/*
 * Builds the item's posts tab. It inflates the layout, takes the AlraVan posts view from it and
 * sets its empty-state text. When the host activity has an intent, it wires a write-post action
 * that opens itemMakePost with the item's id and name. It then marks the post adapter active,
 * enables selection, points post viewing at the item screen's fragment container, and loads posts
 * for the itemId from the activity intent.
 */
package app.itemscore2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.callbacks.PostAdapter;
import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.itemMakePost;
import co.selmelio.genesis.ux.posts.AlraVan;

// THE POST TAB VIEW
public class PostsTabFragment extends Fragment {

    public AlraVan alraVan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

        View view = inflater.inflate(R.layout.view_item_tab_posts, container, false);

        alraVan = view.findViewById(R.id.viewItemAlraVan);

        // empty message
        alraVan.emptyTitle = "No posts!";
        alraVan.emptyMessage = "There aren't any posts for this yet";

        // write post click action
        if (getActivity() != null && getActivity().getIntent() != null) {

            // One listener serves both the empty-state button and the filter action, so both open
            // the same post writer.
            View.OnClickListener writePostClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent writePost = new Intent(PostsTabFragment.this.getActivity(), itemMakePost.class);
                    writePost.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The extras are read when the button is clicked, so they come from the host
                    // activity's intent at that moment rather than when the view was built.
                    writePost.putExtra("itemId", PostsTabFragment.this.getActivity().getIntent().getStringExtra("itemId"));
                    writePost.putExtra("itemName", PostsTabFragment.this.getActivity().getIntent().getStringExtra("itemName"));
                    PostsTabFragment.this.startActivity(writePost);
                }
            };

            // set write post option here for our posts view
            alraVan.nothingFoundButton.setText("Write A Post");
            alraVan.nothingFoundButton.setOnClickListener(writePostClickListener);
            alraVan.filterClickListener = writePostClickListener;
        }

        // mark the adapter as active
        PostAdapter adapter = alraVan.postsAdapter.adapter;
        // When the posts view has no adapter yet, no adapter is marked active, but selection and
        // the post container are still set.
        if (adapter != null) {
            adapter.isActive = true;
        }
        alraVan.selectionEnabled = true;
        alraVan.setViewPostFragmentId(R.id.viewItemFragmentContainerRoot);

        // Any exception while setting the id or refreshing, such as a null activity, is only
        // printed, and the inflated view is still returned.
        try {
            // the item id we're looking at
            alraVan.setItemId(getActivity().getIntent().getStringExtra("itemId"));
            alraVan.refreshPosts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
