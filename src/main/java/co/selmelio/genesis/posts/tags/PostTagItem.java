/*
 * One tag chip inflated from post_tag_item. setTagText writes the label and keeps the text in
 * tagText for getTagText. setTagColor paints the label background and picks black or white text
 * for contrast. setVoteMode shows or hides the two vote buttons and the score together.
 */
package co.selmelio.genesis.posts.tags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import co.selmelio.genesis.R;

public class PostTagItem extends LinearLayout {
    public String tagText;

    public PostTagItem(Context context) {
        super(context);
        // Both constructors inflate the same layout, so every lookup in this class expects the
        // postTagTag, vote and score views to exist.
        inflate(getContext(), R.layout.post_tag_item, this);
    }

    public PostTagItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.post_tag_item, this);
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String text) {
        ((TextView)findViewById(R.id.postTagTag)).setText(text);
        tagText = text;
    }

    public int getTagColor() {
        TextView textView = ((TextView)findViewById(R.id.postTagTag));
        // Meant to follow setTagColor: the cast needs a ColorDrawable background, which
        // setBackgroundColor provides.
        ColorDrawable colorDrawable = (ColorDrawable) textView.getBackground();
        return colorDrawable.getColor();
    }

    public void setTagColor(int color) {
        TextView textView = (TextView)findViewById(R.id.postTagTag);
        textView.setBackgroundColor(color);

        // Text is black when the colour's luminance exceeds 0.2 and white otherwise.
        // PostTagView.getTagTextColor uses the same threshold.
        if (ColorUtils.calculateLuminance(color) > 0.2) {
            // Example: pure red (#FF0000) has relative luminance about 0.213, just above 0.2, so
            // it gets black text; pure blue, about 0.072, gets white.
            textView.setTextColor(Color.parseColor("#000000"));
        } else {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    public void setVoteMode(boolean vote) {
        // The three vote views switch as a group; GONE rather than INVISIBLE so hidden controls
        // take no space in the row.
        if (vote) {
            findViewById(R.id.postTagDownvote).setVisibility(VISIBLE);
            findViewById(R.id.postTagUpvote).setVisibility(VISIBLE);
            findViewById(R.id.postTagScore).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.postTagDownvote).setVisibility(GONE);
            findViewById(R.id.postTagUpvote).setVisibility(GONE);
            findViewById(R.id.postTagScore).setVisibility(GONE);
        }
    }
}
