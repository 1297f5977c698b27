/*
 * Keeps the ids of work specs that carry one kind of constraint and reports, for those ids,
 * whether the current state of a shared tracker lets them run. trackWorkSpecs rebuilds the id list
 * and registers this controller with the tracker under its lock while any ids exist, starting the
 * tracker for its first listener. It then reports once. onStateChanged stores each new state and
 * reports again. Subclasses choose which specs apply through hasConstraint and which states block
 * them through isConstrained. Nothing is reported while the tracker field is null.
 */
package constraints;

import app.tracking.ConstraintTracker;
import app.util3.LogTags;
import model.WorkSpec;
import workconstraints.ConstraintCallback;
import workconstraints.ConstraintListener;
import workconstraints.ConstraintsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class for controllers that track specific constraints.
 *
 */
public abstract class ConstraintController<T> implements ConstraintListener<T> {

    /**
     * Ids from the latest trackWorkSpecs call that passed hasConstraint; while it is empty,
     * reportConstraints sends nothing.
     */
    public final List<String> matchedIds = new ArrayList<>();
    /**
     * Report target; reportConstraints casts it to ConstraintsTracker, so when non-null it must be
     * that type.
     */
    public ConstraintUpdateCallback tracker;
    /**
     * Last state received, null until the first onStateChanged; a null state is reported as not
     * met.
     */
    public T value;
    public ConstraintTracker<T> stateTracker;

    public ConstraintController(ConstraintTracker<T> stateTracker) {
        this.stateTracker = stateTracker;
    }

    @Override
    public void onStateChanged(T newState) {
        this.value = newState;
        reportConstraints(this.tracker, this.value);
    }

    public void trackWorkSpecs(Iterable<WorkSpec> workSpecs) {
        // Cleared first so that specs missing from this call, or no longer matching, stop being
        // reported.
        this.matchedIds.clear();

        for (WorkSpec spec : workSpecs) {
            if (this.hasConstraint(spec)) {
                this.matchedIds.add(spec.id);
            }
        }
        // With no matching spec the controller asks the tracker to drop it as a listener, and the
        // report at the end then does nothing because matchedIds is empty.
        if (this.matchedIds.isEmpty()) {
            this.stateTracker.removeListener(this);
        } else {
            ConstraintTracker<T> constraintTracker = this.stateTracker;
            synchronized (constraintTracker.lock) {
                // The initial push happens only when add reports a new registration; an existing
                // listener keeps its stored value, which the final report uses.
                if (constraintTracker.listeners.add(this)) {
                    // The first listener starts the tracker and reads its initial state
                    if (constraintTracker.listeners.size() == 1) {
                        // The state is read before startTracking, so the first listener has a
                        // value even before any change arrives.
                        constraintTracker.currentState = constraintTracker.getInitialState();
                        LogTags.logger()
                                .log(ConstraintTracker.TAG,
                                String.format("%s: initial state = %s", constraintTracker.getClass().getSimpleName(), constraintTracker.currentState));
                        constraintTracker.startTracking();
                    }
                    // This also reports, so a new registration reports twice, the second time from
                    // the call after this block.
                    onStateChanged(constraintTracker.currentState);
                }
            }
        }
        this.reportConstraints(this.tracker, this.value);
    }

    /**
     * With matched ids [a, b] and a non-null state that isConstrained rejects, only ids passing
     * areAllConstraintsMet are sent, so if only a passes, onConstraintsMet gets [a]; the list may
     * be empty. A null or constraining state sends every matched id to onConstraintsNotMet.
     */
    public final void reportConstraints(ConstraintUpdateCallback constraintTracker, T value) {
        if (!this.matchedIds.isEmpty() && constraintTracker != null) {
            if (value != null && !this.isConstrained(value)) {
                List<String> ids = this.matchedIds;
                ConstraintsTracker constraintsTracker = (ConstraintsTracker) constraintTracker;
                // The checks and the callback both run while the tracker's lock is held.
                synchronized (constraintsTracker.lock) {
                    ArrayList<String> metIds = new ArrayList<>();
                    for (String id : ids) {
                        if (constraintsTracker.areAllConstraintsMet(id)) {
                            LogTags.logger().log(ConstraintsTracker.TAG, String.format("Constraints met for %s", id));
                            metIds.add(id);
                        }
                    }
                    ConstraintCallback callback = constraintsTracker.callback;
                    if (callback != null) {
                        callback.onConstraintsMet(metIds);
                    }
                }
            } else {
                // The live matchedIds list itself is handed to the callback.
                List<String> ids = this.matchedIds;
                ConstraintsTracker constraintsTracker = (ConstraintsTracker) constraintTracker;
                synchronized (constraintsTracker.lock) {
                    ConstraintCallback callback = constraintsTracker.callback;
                    if (callback != null) {
                        callback.onConstraintsNotMet(ids);
                    }
                }
            }
        }
    }

    /**
     * True when the spec belongs to this controller.
     */
    public abstract boolean hasConstraint(WorkSpec spec);

    /**
     * True when the state keeps matching work from running.
     */
    public abstract boolean isConstrained(T value);

    /**
     * Receives the constraint updates; implemented by {@link ConstraintsTracker}.
     */
    public interface ConstraintUpdateCallback {}

}
