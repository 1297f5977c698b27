/*
 * Forwards adapter vote events to the comments manager, sending vote code 1 for an upvote and 2
 * for a downvote; the item index the adapter passes is ignored.
 */
package comments;

import co.selmelio.genesis.comments.CommentListAdapter;

import app.comments.Comment;

public class CommentVoteListener implements CommentListAdapter.VoteListener {
    public final CommentsManager comments;

    public CommentVoteListener(CommentsManager comments) {
        this.comments = comments;
    }

    @Override
    public void onUpvote(Comment voted, int index) {
        comments.vote(voted, 1);
    }

    @Override
    public void onDownvote(Comment votedOn, int index) {
        comments.vote(votedOn, 2);
    }
}
