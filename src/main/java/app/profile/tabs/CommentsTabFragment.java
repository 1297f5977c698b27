/*
 * Builds a profile's comments tab. A CommentsManager with voting enabled loads the comments of the
 * user from the activity's "user" extra, via comments/user.php, into the layout's RecyclerView.
 * When the manager reports no comments, the listener reveals the layout's NothingFoundView. If the
 * user id matches the signed-in username, it first swaps in owner-specific title and message.
 */
package app.profile.tabs;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.view.NothingFoundView;

import comments.CommentsManager;

public class CommentsTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.user_comments, container, false);

        // get user id
        final String userId = getActivity().getIntent().getStringExtra("user");

        // controller
        final CommentsManager commentsManager = new CommentsManager(getActivity());

        // nothing found listener
        commentsManager.onNoCommentsListener = new CommentsManager.NoCommentsListener() {
            // The view is looked up through the captured root at call time; for other users it
            // keeps the title and message the layout already gives it.
            @Override
            public void onNoComments() {
                // get text views
                NothingFoundView nothingFoundView = view.findViewById(R.id.userCommentsNothingFound);

                // check if is owned profile
                if(commentsManager.matchesUsername(getContext(), userId)) {
                    // owned profile
                    nothingFoundView.setTitleAndMessage("You Haven't Commented Yet", "You haven't made any comments yet. You can comment on posts, lists, and more!");
                }

                // display nothing found view
                nothingFoundView.setVisibility(View.VISIBLE);
            }
        };

        commentsManager.allowVotes = true;

        // load comments
        commentsManager.loadComments("comments/user.php?user=" + Uri.encode(userId), (RecyclerView) view.findViewById(R.id.userCommentsRecyclerView), null, null, null);

        return view;
    }
}
