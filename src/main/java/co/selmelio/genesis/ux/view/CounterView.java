/*
 * Shows a card with a title, an icon and a value that slides in when it changes. The constructor
 * inflates the counter layout and gives the TextSwitcher its view factory and slide-up animations.
 * It then applies styled attributes read through AppUtils.CV_TITLE_ATTRS: index 0 is the value, 1
 * the title, 2 the icon resource and 3 the title color. Callers update the value through setValue,
 * which switches only when the text differs from what is shown.
 */
package co.selmelio.genesis.ux.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import co.selmelio.genesis.R;

import app.util.AppUtils;

import java.text.NumberFormat;

public class CounterView extends CardView {
    public Context context;
    public TextSwitcher valueSwitcher;

    public CounterView (Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.context = context;
        // The inflated layout must hold counterViewValue, counterViewTitle and counterViewIcon,
        // since every lookup below depends on them.
        FrameLayout.inflate(context, R.layout.counter_view, this);

        valueSwitcher = findViewById(R.id.counterViewValue);
        // The factory must be in place before any setText, because the switcher builds the two
        // views it alternates between from it.
        valueSwitcher.setFactory(new widgets.CounterViewFactory(this));

        Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_up_in);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_up_out);

        valueSwitcher.setInAnimation(in);
        valueSwitcher.setOutAnimation(out);

        TypedArray a = context.obtainStyledAttributes(attributeSet, AppUtils.CV_TITLE_ATTRS);
        try {

            String titleText = a.getString(1);
            // A missing or empty title hides the title view with GONE, so it takes no space
            // instead of leaving a blank line.
            if (titleText != null && titleText.length() > 0) {
                TextView title = findViewById(R.id.counterViewTitle);
                title.setText(titleText);
            } else {
                findViewById(R.id.counterViewTitle).setVisibility(View.GONE);
            }

            String valueText = a.getString(0);
            if (valueText != null) {
                TextSwitcher value = findViewById(R.id.counterViewValue);
                value.setText(valueText);
            }

            // 0 is the default when no icon attribute is given, so the icon from the layout is
            // kept.
            int icon = a.getResourceId(2, 0);
            if (icon != 0) {
                ImageView iconView = findViewById(R.id.counterViewIcon);
                iconView.setImageResource(icon);
            }

            // Defaults to the textPrimary color and is applied to the title even when it was
            // hidden above.
            int textColor = a.getColor(3, context.getColor(R.color.textPrimary));
            TextView title = findViewById(R.id.counterViewTitle);
            title.setTextColor(textColor);
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }

    /**
     * Sets the icon and tints it through a color filter. setSubIcon replaces the same image
     * without tinting.
     */
    public void setIcon (int icon, int iconColor){
        ImageView iconView = findViewById(R.id.counterViewIcon);
        iconView.setImageResource(icon);
        iconView.setColorFilter(iconColor);
    }

    public void setSubIcon(int icon){
        ImageView iconView = findViewById(R.id.counterViewIcon);
        iconView.setImageResource(icon);
    }

    public void setValue(String valueText){
        try {
            TextSwitcher value = valueSwitcher;
            // The current child is the one on screen. Comparing against it skips the out/in
            // animation for an unchanged value, so repeated updates with "12" leave the card
            // still.
            TextView realValue = (TextView) value.getCurrentView();
            if (realValue.getText() != null){
                String currentText = realValue.getText().toString();
                if (!currentText.equals(valueText)){
                    value.setText(valueText);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            valueSwitcher.setText(valueText);
        }
    }

    public void setValue(Integer valueInt){
        // Uses the default locale's grouping, so 12345 becomes "12,345" in an English locale. The
        // comparison below works on this formatted text.
        String valueText = NumberFormat.getIntegerInstance().format(valueInt);

        try {
            TextSwitcher value = valueSwitcher;
            TextView realValue = (TextView)value.getCurrentView();
            if (realValue.getText() != null){
                String currentText = realValue.getText().toString();
                if (!currentText.equals(valueText)){
                    value.setText(valueText);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            valueSwitcher.setText(valueText);
        }
    }
}
