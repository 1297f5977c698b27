/*
 * Shows a PopupWindow holding padded white text on a dark background, built from a Builder's text
 * and offsets, and places it relative to an anchor view. show measures the content, turns the
 * gravity into x/y offsets and calls showAsDropDown, whose origin is the anchor's bottom-left
 * corner. Tapping the text dismisses it, and the outside-touchable popup also closes on touches
 * outside it.
 */
package app.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small text bubble shown over an anchor view; it closes when touched or touched outside.
 */
public class Tooltip {
    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    public final PopupWindow popup;
    public final int offsetX;
    public final int offsetY;

    public Tooltip(Builder builder) {
        TextView textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(Color.WHITE);
        // 8 dp is converted to pixels by the screen density and truncated, so at density 2.0 each
        // side gets 16 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, builder.context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(0xDD000000);
        popup = new PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // On older Android versions, PopupWindow dismisses on outside touches only when it has a
        // background drawable, and a transparent one adds no visible frame.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        offsetX = builder.offsetX;
        offsetY = builder.offsetY;
    }

    /**
     * Shows the bubble at the anchor, moved by the builder's offsets. With fitToScreen the popup
     * is kept inside the screen.
     */
    public void show(View anchor, Gravity gravity, boolean fitToScreen) {
        // Passing false turns clipping off, so the popup may extend past the screen edges and sits
        // exactly at the computed offsets.
        popup.setClippingEnabled(fitToScreen);
        View content = popup.getContentView();
        // The content has not been laid out before it is first shown, so it is measured without
        // limits to get the natural size the offsets need.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = offsetX;
        int y = offsetY;
        switch (gravity) {
            // Example: an anchor of 100x40 and content of 60x30, with no offsets, give x = 20 and
            // y = -35, so the bubble spans 5 to 35 inside the anchor's 0 to 40.
            case CENTER:
                x += (anchor.getWidth() - content.getMeasuredWidth()) / 2;
                y -= (anchor.getHeight() + content.getMeasuredHeight()) / 2;
                break;
            // With y = -(40 + 30), the bubble's bottom edge meets the anchor's top edge.
            case TOP:
                y -= anchor.getHeight() + content.getMeasuredHeight();
                break;
            // The bubble's right edge meets the anchor's left edge, and subtracting the anchor
            // height lines the two top edges up; RIGHT does the same on the other side.
            case LEFT:
                x -= content.getMeasuredWidth();
                y -= anchor.getHeight();
                break;
            case RIGHT:
                x += anchor.getWidth();
                y -= anchor.getHeight();
                break;
            // BOTTOM falls through to here, leaving the bubble just below the anchor with its left
            // edge aligned to the anchor's, shifted only by the offsets.
            default:
                break;
        }
        popup.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        public final Context context;
        public View anchor;
        public int offsetX;
        public int offsetY;
        public boolean follow;
        public CharSequence text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchor(View anchor, int offsetX, int offsetY, boolean follow) {
            this.anchor = anchor;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.follow = follow;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
