package co.selmelio.genesis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.callbacks.PostItem;
import app.viewpost2.ViewPostFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Shows one post. Opened with a postId, or with a path (a discussion URL ending in
 * "discuss/<postId>", optionally with "#cid-<commentId>"). Optional extras: highlightComment,
 * postTitle and postImage (shown until the post loads), focusComments (opens on the discussion
 * tab), browserURL and browserParams (the list the post was opened from).
 */
public class viewPost extends primaryActivity {

    /**
     * A tab that can jump to a comment of the post's thread.
     */
    public interface CommentsListener {
        void highlightComment(Context context, String commentThread, String commentId);
    }

    /**
     * A tab of the post screen.
     */
    public interface ViewPostTab extends CommentsListener {
    }

    /**
     * Told once the post has loaded and its views are built.
     */
    public interface ViewPostItemListener {
        void onPostReady(ViewPostFragment fragment, PostItem post);
    }

    public static final Pattern POST_PATH = Pattern.compile("discuss/(\\d+)");
    public static final Pattern COMMENT_ANCHOR = Pattern.compile("#cid-(\\d+)");

    public ViewPostFragment fragment;
    public String postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_post);

        Intent intent = getIntent();
        postId = intent.getStringExtra("postId");
        // A path-only launch carries the post id as the number after "discuss/".
        if (postId == null && intent.getStringExtra("path") != null) {
            Matcher matcher = POST_PATH.matcher(intent.getStringExtra("path"));
            if (matcher.find()) {
                postId = matcher.group(1);
            }
        }
        // A "#cid-<commentId>" anchor in the path names the comment to highlight, as the extra does.
        if (!intent.hasExtra("highlightComment") && intent.getStringExtra("path") != null) {
            Matcher anchor = COMMENT_ANCHOR.matcher(intent.getStringExtra("path"));
            if (anchor.find()) {
                intent.putExtra("highlightComment", anchor.group(1));
            }
        }
        if (postId == null) {
            Toast.makeText(this, "This post could not be found.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        JSONObject browserParams = null;
        if (intent.getStringExtra("browserParams") != null) {
            try {
                browserParams = new JSONObject(intent.getStringExtra("browserParams"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragment = new ViewPostFragment(getApplicationContext(), 0, postId, intent.getStringExtra("browserURL"), browserParams);
        // The fragment shows these until the post itself has loaded.
        if (intent.hasExtra("postTitle") && intent.getStringExtra("postTitle") != null) {
            fragment.getArguments().putString("postTitle", intent.getStringExtra("postTitle"));
        }
        if (intent.hasExtra("postImage") && intent.getStringExtra("postImage") != null) {
            fragment.getArguments().putString("postImage", intent.getStringExtra("postImage"));
        }
        fragment.selectDiscussionTab = intent.getBooleanExtra("focusComments", false);
        fragment.postListener = new co.selmelio.genesis.ViewPostItemListener(this);

        // A restored fragment has lost its request, so a fresh one always replaces it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.viewPostFragmentContainer, fragment)
                .commit();
    }
}
