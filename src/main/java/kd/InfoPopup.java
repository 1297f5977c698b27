package kd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.selmelio.genesis.R;

/**
 * A short info text shown in a popup over a view. Built with InfoPopup.Builder; a touch outside
 * closes it when show is asked to.
 */
public class InfoPopup {

    public enum Position { CENTER }

    public final PopupWindow window;
    public final TextView textView;
    public final View anchor;
    public final int offsetX;
    public final int offsetY;
    public final boolean overAnchor;

    public InfoPopup(Builder builder) {
        this.anchor = builder.anchor;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.overAnchor = builder.overAnchor;
        textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setPadding(24, 16, 24, 16);
        textView.setTextColor(builder.context.getResources().getColor(R.color.textAlwaysLight, builder.context.getTheme()));
        textView.setBackgroundColor(builder.context.getResources().getColor(R.color.loadingOverlayBackground, builder.context.getTheme()));
        window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the popup at the builder's anchor (or at view when none was given), moved by the
     * builder's offsets. CENTER centres it horizontally on the anchor; without overAnchor it
     * starts below the anchor, with it at the anchor's top edge.
     */
    public void show(View view, Position position, boolean dismissOnOutsideTouch) {
        View target = anchor != null ? anchor : view;
        window.setOutsideTouchable(dismissOnOutsideTouch);
        window.setFocusable(dismissOnOutsideTouch);
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = offsetX;
        if (position == Position.CENTER) {
            x += (target.getWidth() - textView.getMeasuredWidth()) / 2;
        }
        int y = offsetY;
        if (overAnchor) {
            y -= target.getHeight();
        }
        window.showAsDropDown(target, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        public final Context context;
        public View anchor;
        public int offsetX;
        public int offsetY;
        public boolean overAnchor;
        public CharSequence text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View view, int offsetX, int offsetY, boolean overAnchor) {
            this.anchor = view;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.overAnchor = overAnchor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public InfoPopup build() {
            return new InfoPopup(this);
        }
    }
}
