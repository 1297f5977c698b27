package app.util3;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import impl.WorkContinuationImpl;
import impl.WorkManagerImpl;
import taskexecutor.WorkManagerTaskExecutor;
import utils.EnqueueRunnable;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

    /**
     * The method to enqueue a {@link WorkRequest} for background processing.
     *
     * @param request The {@link WorkRequest} to enqueue
     * @return An {@link Operation} that you can use to determine when the
     * WorkRequest has been enqueued
     */
    public final Operation enqueue(WorkRequest request) {
        // The single request is wrapped in a list so it goes through the same continuation path as
        // a batch.
        List<WorkRequest> requests = Collections.singletonList(request);
        // Every WorkManager instance reaching this method must be a WorkManagerImpl for this cast
        // to succeed.
        WorkManagerImpl workManager = (WorkManagerImpl) this;
        if (requests.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        WorkContinuationImpl continuation = new WorkContinuationImpl(workManager, requests);
        // An already enqueued continuation is only logged, and the caller gets back whatever
        // operation it already holds.
        if (!continuation.enqueued) {
            EnqueueRunnable enqueueRunnable = new EnqueueRunnable(continuation);
            ((WorkManagerTaskExecutor) workManager.taskExecutor).backgroundExecutor.execute(enqueueRunnable);
            // The caller receives the runnable's operation to track the background enqueue.
            continuation.operation = enqueueRunnable.operation;
        } else {
            LogTags.get().warning(WorkContinuationImpl.TAG,
                    String.format("Already enqueued work ids (%s)", TextUtils.join(", ", continuation.allIds)));
        }
        return continuation.operation;
    }

}
