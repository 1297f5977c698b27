/*
 * Shows a labelled number with an optional highlighted change amount beside it, using the
 * int_change_view layout. A text color from XML attributes is applied at construction. showValues
 * formats the number with locale grouping, showOrdinalValues adds an English ordinal suffix, and
 * showTextValues shows raw text. Each show method sets the same label and value views, and the
 * number methods show or hide the change label and indicator together.
 */
package co.selmelio.genesis.ux.IntChangeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import app.util.AppUtils;

import java.text.NumberFormat;

public class IntChangeView extends LinearLayout {

    public View rootView;

    public int textColor = 0;

    public IntChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of TEXT_COLOR_ATTRS is read as the text color. A value of 0 means unset and
        // keeps the layout's colors.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppUtils.TEXT_COLOR_ATTRS);
        textColor = typedArray.getColor(0, 0);
        typedArray.recycle();

        // Inflating with this view as root attaches the layout's children here, so rootView is
        // this view and later findViewById calls search those children.
        rootView = LinearLayout.inflate(context, R.layout.int_change_view, this);

        // The color is applied after inflation because the TextViews exist only once the layout is
        // inflated.
        if (textColor != 0) {
            ((TextView) rootView.findViewById(R.id.intChangeViewLabel)).setTextColor(textColor);
            ((TextView) rootView.findViewById(R.id.intChangeViewLabelNewValue)).setTextColor(textColor);
        }
    }

    public void showValues(String label, Integer newValue, Integer changeValue) {
        ((TextView) rootView.findViewById(R.id.intChangeViewLabel)).setText(label);

        TextView numberView = rootView.findViewById(R.id.intChangeViewLabelNewValue);
        // getIntegerInstance uses the default locale, so 12345 shows as 12,345 in an English
        // locale.
        numberView.setText(NumberFormat.getIntegerInstance().format(newValue));

        // A zero change hides both the change text and its indicator; a positive one shows them,
        // with the amount in the accent color and formatted like the value.
        if (changeValue == 0) {
            rootView.findViewById(R.id.intChangeViewLabelChange).setVisibility(View.GONE);
            rootView.findViewById(R.id.intChangeViewIndicator).setVisibility(View.GONE);
        } else if (changeValue > 0) {
            TextView view = (TextView) rootView.findViewById(R.id.intChangeViewLabelChange);
            view.setText(NumberFormat.getIntegerInstance().format(changeValue));
            view.setTextColor(getResources().getColor(R.color.colorAccent));
            view.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.intChangeViewIndicator).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the number along with its ordinal suffix (st, nd, rd, th)
     */
    public void showOrdinalValues(String label, Integer newValue, Integer changeValue) {
        ((TextView) rootView.findViewById(R.id.intChangeViewLabel)).setText(label);

        TextView toPlace = rootView.findViewById(R.id.intChangeViewLabelNewValue);

        int i  = newValue;
        String text = String.valueOf(i);
        String[] suffixes =
                //    0     1     2     3     4     5     6     7     8     9
                {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // The last two digits are checked first so that 11, 12 and 13 take th: 112 gives 112 % 100
        // = 12 and becomes 112th, while 23 falls through to suffixes[3] and becomes 23rd.
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                text += "th";
                break;
            default:
                text += suffixes[i % 10];
        };

        toPlace.setText(text);
        if (changeValue == 0) {
            rootView.findViewById(R.id.intChangeViewLabelChange).setVisibility(View.GONE);
            rootView.findViewById(R.id.intChangeViewIndicator).setVisibility(View.GONE);
        } else if (changeValue > 0) {
            TextView view = (TextView) rootView.findViewById(R.id.intChangeViewLabelChange);
            view.setText(NumberFormat.getIntegerInstance().format(changeValue));
            view.setTextColor(getResources().getColor(R.color.colorAccent));
            view.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.intChangeViewIndicator).setVisibility(View.VISIBLE);
        }
    }

    public void showTextValues(String label, String textValue) {
        ((TextView) rootView.findViewById(R.id.intChangeViewLabel)).setText(label);
        ((TextView) rootView.findViewById(R.id.intChangeViewLabelNewValue)).setText(textValue);
        rootView.findViewById(R.id.intChangeViewLabelChange).setVisibility(View.GONE);
        rootView.findViewById(R.id.intChangeViewIndicator).setVisibility(View.GONE);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through getResources; the
     * textColor field, by contrast, holds an already resolved color.
     */
    public void setTextColor(int textColor) {
        ((TextView) rootView.findViewById(R.id.intChangeViewLabel)).setTextColor(getResources().getColor(textColor));
        ((TextView) rootView.findViewById(R.id.intChangeViewLabelNewValue)).setTextColor(getResources().getColor(textColor));
    }
}
