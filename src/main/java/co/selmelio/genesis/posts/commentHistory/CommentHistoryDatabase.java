/*
 * Room database contract whose single abstract method returns the comment-history DAO.
 */
package co.selmelio.genesis.posts.commentHistory;

import dao.CommentHistoryDaoInterface;

import androidx.room.RoomDatabase;

public abstract class CommentHistoryDatabase extends RoomDatabase {
    public abstract CommentHistoryDaoInterface getCommentHistoryDao();
}
