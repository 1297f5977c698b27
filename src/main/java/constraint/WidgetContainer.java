/*
 * Keeps child widgets in a fixed array. When widgets are grouped, it adds them to a visitor
 * WidgetGroup and then searches for their dependents.
 */
package constraint;

import java.util.ArrayList;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Helper;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup;

public abstract class WidgetContainer extends ConstraintWidget implements Helper {
    /**
     * Only the first childCount slots are read; the array starts with room for 4.
     */
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    public WidgetContainer() {
    }

    public void updateChildren(ArrayList<WidgetGroup> graph, int type, WidgetGroup visitor) {
        // Every child joins the visitor before any dependent search starts.
        for (int i = 0; i < childCount; i++) {
            visitor.add(children[i]);
        }
        for (int i = 0; i < childCount; i++) {
            Grouping.findDependents(children[i], type, graph, visitor);
        }
    }

    @Override
    public void updateConstraints(ConstraintWidgetContainer container) {

    }
}
