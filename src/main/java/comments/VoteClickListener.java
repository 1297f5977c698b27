/*
 * Maps the adapter's up and down vote callbacks onto CommentsManager.vote with types 1 and 2; vote
 * then finds the row itself by searching the comment list.
 */
package comments;

import co.selmelio.genesis.comments.CommentListAdapter;

import app.comments.Comment;

public class VoteClickListener implements CommentListAdapter.VoteListener {
    public final CommentsManager manager;

    public VoteClickListener(CommentsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUpvote(Comment comment, int position) {
        manager.vote(comment, 1);
    }

    @Override
    public void onDownvote(Comment comment, int position) {
        manager.vote(comment, 2);
    }
}
