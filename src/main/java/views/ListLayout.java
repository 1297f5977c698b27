/*
 * LinearLayout subclass with a public container field that the constructor leaves null.
 */
package views;

import android.content.Context;
import android.widget.LinearLayout;

public class ListLayout extends LinearLayout {
    public LinearLayout container;

    public ListLayout(Context context) {
        super(context);
    }
}
