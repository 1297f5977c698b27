package co.selmelio.genesis.posts.commentHistory;

import dao.CommentHistoryDaoInterface;

import app.db.j_2;

/**
 * Database for comment history entries. CommentHistoryDatabase_Impl supplies the DAO and the table
 * schema.
 */
public abstract class CommentHistoryDatabase extends j_2 {
    public abstract CommentHistoryDaoInterface getCommentHistoryDao();
}
