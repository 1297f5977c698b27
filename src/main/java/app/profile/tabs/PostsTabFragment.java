package app.profile.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.itemMakePost;
import co.selmelio.genesis.ux.posts.AlraVan;

import app.api.ApiClient;

/**
 * Profile tab of a user's posts. Owners get a post button both as a floating action and in the
 * empty state.
 */
public class PostsTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_item_tab_posts, container, false);

        final String userId = getActivity().getIntent().getStringExtra("user");

        // get post browser
        final AlraVan alraVan = (AlraVan) view.findViewById(R.id.viewItemAlraVan);

        // set active user
        alraVan.setActiveUser(userId);

        // get apiClient
        ApiClient apiClient = new ApiClient(getActivity().getApplicationContext());

        // Compares the logged-in account with the "user" extra; all owner-only setup happens
        // inside this branch.
        if(apiClient.matchesUsername(getActivity().getApplicationContext(), userId)) {
            // display fab
            view.findViewById(R.id.userProfilePostsFAB).setVisibility(View.VISIBLE);

            // fab on click listener
            view.findViewById(R.id.userProfilePostsFAB).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), itemMakePost.class);
                    startActivity(intent);
                }
            });

            // empty state texts
            alraVan.emptyTitle = "You haven't posted yet";
            alraVan.emptyMessage = "Playnotes.example lets you write reviews and post news and videos about any video games. People can react to your post and your post will change scores. Help organize and rate video games!";

            // owned profile
            View.OnClickListener newPost = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // intent
                    Intent intent = new Intent(getActivity(), itemMakePost.class);

                    // launch
                    startActivity(intent);
                }
            };

            // The same listener goes on the empty-state button and into filterClickListener,
            // and both open the post composer.
            alraVan.nothingFoundButton.setText("Write A Post");
            alraVan.nothingFoundButton.setOnClickListener(newPost);
            alraVan.filterClickListener = newPost;
        } else {
            // not owned
            alraVan.emptyTitle = "No Posts";
            alraVan.emptyMessage = "This user has not made any posts yet.";
        } // end if

        // load posts
        try {
            // userId is set before refreshPosts so the reload is for this user. Errors are only
            // printed, and the view is still returned.
            alraVan.userId = userId;
            alraVan.refreshPosts();
        } catch (Exception e) {
            e.printStackTrace();
        } // end try-catch

        return view;
    } // end method onCreateView
}
