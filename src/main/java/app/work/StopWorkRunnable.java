package app.work;

import androidx.work.impl.WorkDatabase;

import app.util3.LogTags;
import app.util3.WorkInfoState;
import impl.Processor;
import impl.WorkManagerImpl;
import model.WorkSpecDao;
import model.WorkSpecDaoImpl;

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
        WorkDatabase workDatabase = workManager.workDatabase;
        Processor processor = workManager.processor;
        WorkSpecDao workSpecDao = workDatabase.s();
        workDatabase.c();
        try {
            boolean isEnqueued2;
            String workSpecId = this.workSpecId;
            // Read under processor.lock so the containsKey check sees the map as the processor
            // sees it.
            synchronized (processor.lock) {
                isEnqueued2 = processor.enqueuedWork.containsKey(workSpecId);
            }
            // The reschedule path goes through stopForegroundWork and leaves the stored state
            // alone.
            if (this.needsReschedule) {
                isEnqueued = this.workManagerImpl.processor.stopForegroundWork(this.workSpecId);
            } else {
                // Work that is still running but not tracked by the processor goes back to the queue.
                if (!(isEnqueued2 || ((WorkSpecDaoImpl) workSpecDao).getState(this.workSpecId) != WorkInfoState.RUNNING)) {
                    ((WorkSpecDaoImpl) workSpecDao).setState(WorkInfoState.ENQUEUED, this.workSpecId);
                }
                // After either call, isEnqueued holds the boolean the stop call returned, not the
                // enqueued check. The log line prints that value.
                isEnqueued = this.workManagerImpl.processor.stopWork(this.workSpecId);
            }
            LogTags.get().debug(TAG, String.format("StopWorkRunnable for %s; Processor.stopWork = %s", new Object[]{this.workSpecId, Boolean.valueOf(isEnqueued)}));
            workDatabase.m();
        } finally {
            workDatabase.h();
        }
    }
}
