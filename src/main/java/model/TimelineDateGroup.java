package model;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * The entries of the release timeline that fall on one date. container holds their views; two
 * groups are equal when their dates are.
 */
public class TimelineDateGroup {
    public final Date date;
    public final LinearLayout container;
    public final ArrayList<View> views = new ArrayList<>();

    public TimelineDateGroup(Context context, Date date, View view) {
        this.date = date;
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.views.add(view);
        this.container.addView(view);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimelineDateGroup && ((TimelineDateGroup) other).date.equals(date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
