package constraint;

import java.util.ArrayList;

import grouping.WidgetChain;
import grouping.WidgetVisitor;

public class WidgetContainer extends ConstraintWidget implements SolverMember {
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    public WidgetContainer() {
    }

    /**
     * Every child is added to the visitor first; dependents are then collected in a second pass
     * over the first childCount children.
     */
    public void updateChildren(ArrayList<WidgetVisitor> graph, int type, WidgetVisitor visitor) {
        for (int i = 0; i < childCount; i++) {
            visitor.add(children[i]);
        }
        for (int i = 0; i < childCount; i++) {
            WidgetChain.collectDependents(children[i], type, graph, visitor);
        }
    }

    @Override
    public void updateConstraints(Layout container) {

    }
}
