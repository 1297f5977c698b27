/*
 * Binds a list of comments to RecyclerView rows. Each row is indented by its depth in the thread
 * and shows the author, formatted text, score, and an optional age, highlight and new marker.
 * Reply and vote taps first pass a login check through a CommentsManager, then go to the
 * ReplyListener and VoteListener set by the owner, together with the row's current adapter
 * position. The report button opens a popup through ReportMenuClickListener. A pending comment
 * with a url gets a button that routes that url to a post screen, a list screen or a browser.
 */
package co.selmelio.genesis.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.comments.Comment;
import app.links.HtmlFormatter;
import app.util.AppUtils;

import debug.DebugLog;

import co.selmelio.genesis.ListViewActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.user.UserDisplay;
import co.selmelio.genesis.viewPost;

import comments.CommentsManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentListAdapter extends ListAdapter<Comment, RecyclerView.ViewHolder> {
    /**
     * getItemCount and onBindViewHolder read this list rather than the one ListAdapter keeps, so
     * this list decides which rows exist and what they show.
     */
    public final List<Comment> comments;
    public final Activity activity;
    public final Context appContext;
    public ReplyListener replyListener;
    /**
     * Unlike replyListener, this is not set by the constructor and must be assigned before a vote
     * tap passes the login check.
     */
    public VoteListener voteListener;
    /**
     * Gates reply and vote taps: each handler goes on only when requireLoginActivity returns true.
     */
    public CommentsManager loginGate;
    /**
     * Adapter position of the row whose reply button was last tapped and passed the login check.
     */
    public Integer replyPosition;
    public final AppUtils linkifier = new AppUtils();
    /**
     * While this is null, the time-ago text is hidden on every row.
     */
    public String currentUserName;
    /**
     * Threshold for the new indicator: a comment shows it only when this is set, positive, and
     * below the comment's epochSeconds.
     */
    public Integer maxNestLevel;

    public CommentListAdapter(List<Comment> comments, Activity activity, ReplyListener replyListener) {
        super(Comment.DIFF_CALLBACK);

        this.comments = comments;
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.replyListener = replyListener;
        this.loginGate = new CommentsManager(activity);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public long getItemId(int position) {
        try {
            return Long.parseLong(comments.get(position).id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment comment = comments.get(position);
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // Nesting depth from the number of dots in the comment path
        Integer leftPadding = comment.parentText.length() - comment.parentText.replace(".", "").length() - 2;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.commentLayout.getLayoutParams();
        float scale = appContext.getResources().getDisplayMetrics().density;

        // The thread button shows only for a pending comment with a url, and only when the layout
        // has the button; otherwise it is hidden, which also clears it on a recycled row.
        if (comment.pending && comment.url != null && viewHolder.goToThreadButton != null) {
            viewHolder.goToThreadButton.setVisibility(View.VISIBLE);
            viewHolder.goToThreadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = comment.url;

                    // A url with three path segments followed by /discuss/ and another segment
                    // opens the post screen with this comment highlighted; one with /list/ and two
                    // segments opens that user's list. The post pattern is tested first, so a url
                    // matching both goes to the post.
                    Pattern postPattern = Pattern.compile(".*([a-zA-Z0-9\\-]+)/([a-zA-Z0-9\\-]+)/([a-zA-Z0-9\\-]+)/discuss/([a-zA-Z0-9\\-]+)/.*");
                    Matcher postMatcher = postPattern.matcher(text);

                    Pattern listPattern = Pattern.compile(".*/list/([^\\/]+)/([^\\/]+)/.*");
                    Matcher listMatcher = listPattern.matcher(text);


                    if (postMatcher.find()) {
                        Intent intent = new Intent(appContext, viewPost.class);
                        intent.putExtra("path", text);
                        intent.putExtra("highlightComment", comment.id);
                        // The start goes through the application context, and Android requires
                        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    } else if (listMatcher.find()) {
                        Intent intent = new Intent(appContext, ListViewActivity.class);
                        intent.putExtra("username", listMatcher.group(1));
                        intent.putExtra("listKey", listMatcher.group(2));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    } else {
                        // Any other url starting with http, in any letter case, opens in a
                        // browser; a path starting with / is sent to the site host; anything else
                        // makes the tap do nothing.
                        if (text.toLowerCase().startsWith("http")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(text));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        } else if (text.startsWith("/")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://discuss.example" + text));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            if (viewHolder.goToThreadButton != null) viewHolder.goToThreadButton.setVisibility(View.GONE);
        }

        if (viewHolder.newIndicator != null) {
            // Both branches set visibility because rows are recycled and would otherwise keep a
            // previous comment's state.
            if (maxNestLevel != null && comment.epochSeconds > maxNestLevel && maxNestLevel > 0) {
                viewHolder.newIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newIndicator.setVisibility(View.GONE);
            }
        }

        // The depth bar is leftPadding dp wide, rounded to pixels: a path with three dots gives
        // leftPadding 1, and at density 2 the bar is floor(1 * 1 * 2 + 0.5) = 2 px.
        viewHolder.parentDepthBar.getLayoutParams().width = (int) Math.floor(1 * leftPadding * scale + 0.5f);

        viewHolder.userDisplay.bindUser(comment.description, comment.username);

        int dpWidth = 8;
        int offset = 4;
        // The indent is 8 dp per level plus a 4 px offset: at leftPadding 1 and density 2 this is
        // 1 * 8 * 2 + 0.5 + 4 = 20.5, truncated to 20 px. The value is passed as the left margin,
        // and requestLayout makes the new margin take effect.
        int rightMargin = (int) (leftPadding * dpWidth * scale + 0.5f + offset);
        DebugLog.logAppended(new StringBuilder().append("LEFT: " + rightMargin + " NEST: " + leftPadding + " Text: "), comment.text, "COMMENTS");
        layoutParams.setMargins(rightMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        viewHolder.commentLayout.requestLayout();

        // Hidden comments get the important background and indicator. Others get back the
        // background captured when the holder was created, since a recycled row may still carry
        // the highlight.
        if (comment.hidden) {
            Log.i("COMMENTS", "Highlighting important comment");
            viewHolder.commentLayout.setBackgroundColor(activity.getResources().getColor(R.color.commentImportantBackground));

            if (viewHolder.highlightIndicator != null) {
                viewHolder.highlightIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.commentLayout.setBackground(viewHolder.defaultBackground);

            if (viewHolder.highlightIndicator != null) {
                viewHolder.highlightIndicator.setVisibility(View.GONE);
            }
        }

        HtmlFormatter formatter = new HtmlFormatter();
        viewHolder.commentText.setText(formatter.format(appContext, comment.text));
        // Listeners are set again on every bind so that they capture this comment, not the one the
        // recycled holder showed before.
        viewHolder.openReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginGate.requireLoginActivity(activity, R.string.login_is_required_comment_reply)) {
                    // The position is read at tap time, so it follows any moves since binding;
                    // RecyclerView reports NO_POSITION for a row no longer in the adapter.
                    replyPosition = viewHolder.getAdapterPosition();
                    replyListener.onReply(comment, viewHolder.commentLayout, viewHolder.getAdapterPosition());
                }
            }
        });

        // The score string must parse as an integer. Zero and positive values get a plus sign, so
        // "0" shows as "+0" and "-3" stays "-3".
        if (Integer.parseInt(comment.getScorePlusOne()) >= 0) {
            viewHolder.scoreText.setText("+" + comment.getScorePlusOne());
        } else {
            viewHolder.scoreText.setText(comment.getScorePlusOne());
        }

        // Formats user's comment date
        if (viewHolder.timeAgoText != null) {
            // The text shows only when both the current user name and the comment timestamp are
            // present, and formatTimeAgoFromStrings builds it from those two strings.
            if (currentUserName != null && comment.timestamp != null) {
                viewHolder.timeAgoText.setVisibility(View.VISIBLE);
                viewHolder.timeAgoText.setText(linkifier.formatTimeAgoFromStrings(currentUserName, comment.timestamp));
            } else {
                viewHolder.timeAgoText.setVisibility(View.GONE);
            }
        }

        viewHolder.downvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginGate.requireLoginActivity(activity, R.string.login_is_required_comment_vote)) {
                    voteListener.onDownvote(comment, viewHolder.getAdapterPosition());
                }
            }
        });

        viewHolder.upvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginGate.requireLoginActivity(activity, R.string.login_is_required_comment_vote)) {
                    voteListener.onUpvote(comment, viewHolder.getAdapterPosition());
                }
            }
        });

        // A new ReportMenuClickListener on each bind carries this adapter, holder and comment to
        // the report popup.
        viewHolder.reportButton.setOnClickListener(new ReportMenuClickListener(this, viewHolder, comment));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_view_item, parent, false);

        return new CommentViewHolder(view);
    }

    /**
     * Receives vote taps that passed the login check, with the comment and its adapter position at
     * tap time.
     */
    public interface VoteListener {
        void onUpvote(Comment comment, int position);

        void onDownvote(Comment comment, int position);
    }

    /**
     * Receives reply taps after the login check, together with the comment's layout, so the owner
     * can show that layout as the quoted comment.
     */
    public interface ReplyListener {
        void onReply(Comment comment, View commentLayout, int position);
    }

    /**
     * Holds the row's views, looked up once at creation. The thread button, both indicators and
     * the time text are null-checked at bind time, so the layout may omit them.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView commentText;
        public ImageButton openReplyButton;
        public ViewGroup commentLayout;
        public ImageButton upvoteButton;
        public ImageButton downvoteButton;
        public TextView scoreText;
        public View reportButton;
        public View parentDepthBar;
        public ImageButton goToThreadButton;
        public UserDisplay userDisplay;
        public View highlightIndicator;
        public View newIndicator;
        public TextView timeAgoText;
        final Drawable defaultBackground;

        public CommentViewHolder(View view) {
            super(view);

            commentText = view.findViewById(R.id.viewCommentText);
            openReplyButton = view.findViewById(R.id.commentViewOpenReply);
            commentLayout =  view.findViewById(R.id.viewCommentLayout);
            // Captured before any binding changes the background, so that unhighlighted rows can
            // be restored to it.
            defaultBackground = commentLayout.getBackground();
            upvoteButton = view.findViewById(R.id.commentViewItemUpvote);
            downvoteButton = view.findViewById(R.id.commentViewItemDownvote);
            scoreText = view.findViewById(R.id.commentViewScoreValue);
            reportButton = view.findViewById(R.id.commentViewReport);
            parentDepthBar = view.findViewById(R.id.parentDepthBar);
            goToThreadButton = view.findViewById(R.id.commentViewGoToThread);
            userDisplay = view.findViewById(R.id.commentUserDisplay);
            highlightIndicator = view.findViewById(R.id.viewCommentHighlightIndicator);
            newIndicator = view.findViewById(R.id.viewcommentNewIndicator);
            timeAgoText = view.findViewById(R.id.commentViewTimeAgo);
        }
    }
}
