package app.work;

import androidx.work.impl.WorkDatabase;

import app.util3.LogTags;
import androidx.work.WorkInfo;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkSpecDao_Impl;

/**
 * Stops one piece of work inside a database transaction. With needsReschedule, it asks the
 * processor to stop the work's foreground run. Otherwise, if the processor has not enqueued the
 * work but the database says it is RUNNING, the state is first set back to ENQUEUED, and then the
 * processor stops the work. The processor's answer is logged and the transaction committed. An
 * exception skips the commit, so the state change is rolled back.
 */
public class StopWorkRunnable implements Runnable {
    public static final String TAG =  LogTags.tag("StopWorkRunnable");
    public final boolean needsReschedule;
    public final WorkManagerImpl workManagerImpl;
    public final String workSpecId;

    public StopWorkRunnable(WorkManagerImpl workManagerImpl, String workSpecId, boolean needsReschedule) {
        this.workManagerImpl = workManagerImpl;
        this.workSpecId = workSpecId;
        this.needsReschedule = needsReschedule;
    }

    @Override
    public void run() {
        boolean isEnqueued;
        WorkManagerImpl workManager = this.workManagerImpl;
        WorkDatabase workDatabase = workManager.getWorkDatabase();
        Processor processor = workManager.getProcessor();
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        workDatabase.beginTransaction();
        try {
            boolean isEnqueued2;
            String workSpecId = this.workSpecId;
            // Read under the processor's lock, so the check sees the map as the processor sees it.
            isEnqueued2 = processor.isEnqueued(workSpecId);
            if (this.needsReschedule) {
                // Despite its name, isEnqueued holds the processor's stop result in both branches,
                // and that result is what gets logged.
                isEnqueued = this.workManagerImpl.getProcessor().stopForegroundWork(this.workSpecId);
            } else {
                // Work that is still running but not tracked by the processor goes back to the queue.
                if (!(isEnqueued2 || ((WorkSpecDao_Impl) workSpecDao).getState(this.workSpecId) != WorkInfo.State.RUNNING)) {
                    ((WorkSpecDao_Impl) workSpecDao).setState(WorkInfo.State.ENQUEUED, this.workSpecId);
                }
                isEnqueued = this.workManagerImpl.getProcessor().stopWork(this.workSpecId);
            }
            LogTags.get().debug(TAG, String.format("StopWorkRunnable for %s; Processor.stopWork = %s", new Object[]{this.workSpecId, Boolean.valueOf(isEnqueued)}));
            // The commit comes after the processor call, so the ENQUEUED state is only kept if
            // stopping and logging complete.
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }
}
