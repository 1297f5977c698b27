/*
 * Base for a tracker that holds one value of type T and notifies registered listeners when it
 * changes. Subclasses supply readState, startTracking and stopTracking. setState records a new
 * value and posts a notification to the main-thread executor. mLock guards both the value and the
 * listener set.
 */
package app.tracking;

import android.content.Context;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import app.util3.LogTags;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker<T> {
    public static final String TAG = LogTags.createTag("ConstraintTracker");
    public final Context mAppContext;
    public T mState;
    public final Object mLock = new Object();
    public final Set<ConstraintListener<T>> mListeners = new LinkedHashSet<ConstraintListener<T>>();
    public final TaskExecutor mTaskExecutor;

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        mAppContext = context.getApplicationContext();
        this.mTaskExecutor = taskExecutor;
    }

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (this.mLock) {
            // Tracking stops only when removing a registered listener leaves the set empty.
            // Removing an unknown listener does nothing.
            if (this.mListeners.remove(listener) && this.mListeners.isEmpty()) {
                this.stopTracking();
            }
            return;
        }
    }

    public abstract T readState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public void setState(final T object) {
        synchronized (this.mLock) {
            // Equal values, including two nulls, are ignored, so listeners hear only real changes.
            if (this.mState == object || (this.mState != null && this.mState.equals(object))) {
                return;
            }
            this.mState = object;
            // The listener set is copied under the lock, so the posted task iterates a snapshot
            // that later adds or removes cannot affect.
            final List<ConstraintListener<T>> list = new ArrayList<ConstraintListener<T>>(this.mListeners);
            // Listeners are notified on the executor, with the state current at that time.
            ((WorkManagerTaskExecutor) this.mTaskExecutor).getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (ConstraintListener<T> listener : list) {
                        listener.onConstraintChanged(ConstraintTracker.this.mState);
                    }
                }
            });
        }
    }

}
