package constraint;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.SolverVariable;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

/**
 * A widget to act as a guide line
 */
public class Guideline extends ConstraintWidget {

    /**
     * Anchor the guideline is positioned with: the top anchor, or the left anchor when vertical
     */
    public ConstraintAnchor anchor = mTop;

    /**
     * Relative position of the guideline within its parent, or -1 if unset
     */
    public float offsetValue = -1.0F;

    /**
     * Distance of the guideline from the start of its parent, or -1 if unset
     */
    public int leftMargin = -1;

    /**
     * Distance of the guideline from the end of its parent, or -1 if unset
     */
    public int rightMargin = -1;

    /**
     * Orientation of the guideline: 0 for horizontal, 1 for vertical
     */
    public int orientation = 0;

    /**
     * Indicate if a fixed offset is waiting to be applied by the solver
     */
    public boolean pending;

    /**
     * Constructor of the Guideline widget. By default the widget is horizontal
     * and all of its anchors point to the guideline's anchor
     */
    public Guideline() {
        // The list holds only the one guideline anchor, and every mListAnchors slot points to it, so
        // any anchor lookup through the base class reaches that same anchor.
        mAnchors.clear();
        mAnchors.add(anchor);
        final int anchorsSize = mListAnchors.length;
        for (int i = 0; i < anchorsSize; i++) {
            mListAnchors[i] = anchor;
        }
    }

    /**
     * Specify the orientation of the guideline
     *
     * @param orientation horizontal (0) or vertical (1)
     */
    public void setOrientation(int orientation) {
        // Returning early leaves the current anchor and its margin as they are when the
        // orientation does not change.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        mAnchors.clear();
        // A vertical guideline (1) is placed along x by the left anchor; any other value uses the
        // top anchor.
        if (this.orientation == 1) {
            anchor = mLeft;
        } else {
            anchor = mTop;
        }
        // Rebind the list and every mListAnchors slot, as the constructor does, so both follow the new
        // anchor.
        mAnchors.add(anchor);
        final int anchorsSize = mListAnchors.length;
        for (int i = 0; i < anchorsSize; i++) {
            mListAnchors[i] = anchor;
        }
    }

    /**
     * Set a fixed offset for the guideline's anchor
     *
     * @param offset the position of the guideline
     */
    public void setOffset(int offset) {
        ConstraintAnchor anchor = this.anchor;
        // The offset becomes a constant position on the next addToSolver call, which also clears
        // pending.
        anchor.setFinalValue(offset);
        pending = true;
    }

    /**
     * Specifies if this widget is ready to resolve
     *
     * @return true if the widget is ready to be resolved
     */
    @Override
    public boolean isResolvedHorizontally() {
        // Ready only while an offset from setOffset has not yet been used by addToSolver.
        return pending;
    }

    /**
     * Return true if a fixed offset is waiting to be applied
     *
     * @return true if a fixed offset is waiting to be applied
     */
    @Override
    public boolean isResolvedVertically() {
        return pending;
    }

    /**
     * Read the solved position back into the widget
     *
     * @param system   the solver
     * @param optimize whether the optimizer is used
     */
    @Override
    public void updateFromSolver(LinearSystem system, boolean optimize) {
        if (mParent == null) {
            return;
        }
        // A vertical guideline spans the parent's full height with zero width; a horizontal one
        // spans its full width with zero height.
        int position = system.getObjectVariableValue(anchor);
        if (orientation == 1) {
            mX = position;
            mY = 0;
            setHeight(mParent.getHeight());
            setWidth(0);
        } else {
            mX = 0;
            mY = position;
            setWidth(mParent.getWidth());
            setHeight(0);
        }
    }

    /**
     * Add the widget variables to the solver
     *
     * @param system   the solver
     * @param optimize whether the optimizer is used
     */
    @Override
    public void addToSolver(LinearSystem system, boolean optimize) {
        // Without a parent there is nothing to measure against, so no equations are added.
        ConstraintWidgetContainer parent = (ConstraintWidgetContainer) mParent;
        if (parent == null) {
            return;
        }
        ConstraintAnchor left = parent.getAnchor(ConstraintAnchor.Type.LEFT);
        ConstraintAnchor right = parent.getAnchor(ConstraintAnchor.Type.RIGHT);
        ConstraintWidget og = mParent;
        // The bounds keeping the guideline between the parent's start and end are added only when
        // the parent's dimension behaviour on this axis is 2.
        boolean guidelineUseOrigin = og
                != null && og.mListDimensionBehaviors[0] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        // A horizontal guideline measures against the parent's top and bottom in place of left and
        // right.
        if (orientation == 0) {
            left = parent.getAnchor(ConstraintAnchor.Type.TOP);
            right = parent.getAnchor(ConstraintAnchor.Type.BOTTOM);
            og = mParent;
            guidelineUseOrigin = og
                    != null && og.mListDimensionBehaviors[1] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        }
        // A pending fixed offset pins the anchor to its margin and takes precedence over
        // leftMargin, rightMargin and offsetValue for this pass.
        if (pending && anchor.hasFinalValue()) {
            SolverVariable begin = system.createObjectVariable(this.anchor);
            system.addEquality(begin, this.anchor.getFinalValue());
            if (leftMargin != -1) {
                if (guidelineUseOrigin) {
                    system.addGreaterThan(system.createObjectVariable(right), begin, 0, 5);
                }
            } else if (rightMargin != -1) {
                if (guidelineUseOrigin) {
                    SolverVariable end = system.createObjectVariable(right);
                    system.addGreaterThan(begin, system.createObjectVariable(left), 0, 5);
                    system.addGreaterThan(end, begin, 0, 5);
                }
            }
            // Cleared here so the fixed offset is used for one pass only; later passes use the
            // margin rules below.
            pending = false;
            return;
        }
        // Only the first of leftMargin, rightMargin and offsetValue that is not -1 applies.
        if (leftMargin != -1) {
            SolverVariable end = system.createObjectVariable(this.anchor);
            // Guideline = parent start + leftMargin; e.g. start 0 and leftMargin 40 give 40.
            system.addEquality(end, system.createObjectVariable(left), leftMargin, 8);
            if (guidelineUseOrigin) {
                system.addGreaterThan(system.createObjectVariable(right), end, 0, 5);
            }
        } else if (rightMargin != -1) {
            SolverVariable begin = system.createObjectVariable(this.anchor);
            SolverVariable end = system.createObjectVariable(right);
            // Guideline = parent end - rightMargin; e.g. end 300 and rightMargin 40 give 260.
            system.addEquality(begin, end, -rightMargin, 8);
            if (guidelineUseOrigin) {
                system.addGreaterThan(begin, system.createObjectVariable(left), 0, 5);
                system.addGreaterThan(end, begin, 0, 5);
            }
        } else if (offsetValue != -1.0F) {
            SolverVariable begin = system.createObjectVariable(this.anchor);
            SolverVariable end = system.createObjectVariable(right);
            float bias = offsetValue;
            // The row -begin + offsetValue * end ties the guideline to a fraction of the parent's
            // end position; e.g. 0.25 with an end of 400 gives 100.
            ArrayRow row = system.createRow();
            row.variables.put(begin, -1.0F);
            row.variables.put(end, bias);
            system.addConstraint(row);
        }
    }

    /**
     * Return the type of anchor if it is part of the widget, null otherwise (for Guideline)
     *
     * @param anchorType type of the anchor
     * @return the anchor
     */
    @Override
    public ConstraintAnchor getAnchor(ConstraintAnchor.Type anchorType) {
        // Types with ordinal 1 or 3 answer only for a vertical guideline, and 2 or 4 only for a
        // horizontal one; any other type or orientation gives null.
        switch (anchorType.ordinal()) {
            case 1:
            case 3: {
                if (orientation == 1) {
                    return anchor;
                }
            }
            break;
            case 2:
            case 4: {
                if (orientation == 0) {
                    return anchor;
                }
            }
            break;
        }
        return null;
    }

    /**
     * A guideline can always be part of a barrier
     * @return TRUE
     */
    @Override
    public boolean allowedInBarrier() {
        return true;
    }
}
