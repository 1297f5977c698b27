/*
 * Compound view that inflates post_tag_edit and keeps references to its text field and add button.
 * It also stores a post id and a tag-added listener set by callers; the constructor wires no click
 * handling, so those values are only held here. findActivity walks a chain of context wrappers to
 * the hosting Activity.
 */
package co.selmelio.genesis.posts.tags;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import co.selmelio.genesis.R;

public class PostTagEdit extends LinearLayout {
    public Button addTagButton;
    public EditText tagEditText;
    public Context context;
    public ViewGroup tagContainer;
    public String postId;
    public OnTagAddListener tagAddListener;

    public PostTagEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for callers; the inflation below fills this layout with the children looked up
        // right after it.
        this.context = context;

        inflate(context, R.layout.post_tag_edit, this);

        tagEditText = (EditText) findViewById(R.id.postTagEditEditText);
        addTagButton = (Button) findViewById(R.id.postTagEditAddButton);
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setOnTagAddListener(OnTagAddListener listener) {
        this.tagAddListener = listener;
    }

    /**
     * Helper Method: Transition between context to find parent activity
     */
    public static Activity findActivity(Context context) {
        // Recurses through each ContextWrapper's base context until an Activity appears. A null
        // context, or one that is neither an Activity nor a wrapper, yields null. Example: a
        // ContextThemeWrapper around an Activity returns that Activity after one step.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Single-method callback that receives the added tag's text.
     */
    public interface OnTagAddListener {
        void onTagAdded(String tag);
    }
}
