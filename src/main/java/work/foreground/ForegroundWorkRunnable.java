/*
 * Loads a work spec by id from WorkDatabase. If the spec has constraints, the runnable adds it to
 * the dispatcher's map and tracked set. It then hands the whole tracked set to the constraints
 * tracker, all under the dispatcher's lock.
 */
package work.foreground;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;

import model.WorkSpec;
import model.WorkSpecDaoImpl;

public class ForegroundWorkRunnable implements Runnable {
    public final SystemForegroundDispatcher tracker;
    public final WorkDatabase database;
    public final String workSpecId;

    public ForegroundWorkRunnable(SystemForegroundDispatcher processor, WorkDatabase database, String workSpecId) {
        this.tracker = processor;
        this.database = database;
        this.workSpecId = workSpecId;
    }

    @Override
    public void run() {
        WorkSpec workSpec = ((WorkSpecDaoImpl) this.database.workSpecDao()).getWorkSpec(this.workSpecId);
        // A missing spec or one without constraints is ignored, and the tracker is left unchanged.
        if (workSpec != null && workSpec.hasConstraints()) {
            // Holding mLock keeps the map, the set and the tracker update consistent for other
            // code that locks the same object.
            synchronized (this.tracker.mLock) {
                this.tracker.mWorkSpecById.put(this.workSpecId, workSpec);
                this.tracker.mTrackedWorkSpecs.add(workSpec);
                final SystemForegroundDispatcher processor = this.tracker;
                // replace gets the full tracked set, not only the newly added spec.
                processor.mConstraintsTracker.replace(processor.mTrackedWorkSpecs);
            }
        }
    }
}
