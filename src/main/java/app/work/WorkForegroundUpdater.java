package app.work;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;

import java.util.UUID;

import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import app.util3.LogTags;
import androidx.work.WorkInfo;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkSpecDao_Impl;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Moves a running worker into the foreground on request. setForegroundAsync returns a future at
 * once and does the work on the background executor. There it checks the work's stored state,
 * marks the work as foreground in the processor, and starts the system foreground service with an
 * intent built from the id and foreground info. The future completes with null when done, or when
 * it was cancelled before running. It completes with the exception if the work is unknown or
 * finished, or if any step throws.
 */
public class WorkForegroundUpdater implements ForegroundUpdater {
    static {
        LogTags.tag("WMFgUpdater");
    }

    public final ForegroundProcessor foregroundProcessor;
    public final TaskExecutor taskExecutor;
    public final WorkSpecDao workSpecDao;

    public WorkForegroundUpdater(WorkDatabase workDatabase, ForegroundProcessor foregroundProcessor, TaskExecutor taskExecutor) {
        this.foregroundProcessor = foregroundProcessor;
        this.taskExecutor = taskExecutor;
        this.workSpecDao = workDatabase.workSpecDao();
    }

    public ListenableFuture<Void> setForegroundAsync(Context context, UUID id, ForegroundInfo foregroundInfo) {
        final SettableFuture<Void> future = SettableFuture.create();
        TaskExecutor workTaskExecutor = this.taskExecutor;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancellation before the task runs skips all foreground steps. The future
                    // is still set at the end.
                    if (!future.isCancelled()) {
                        String workSpecId = id.toString();
                        WorkInfo.State state = ((WorkSpecDao_Impl) WorkForegroundUpdater.this.workSpecDao).getState(workSpecId);
                        // A null state means no work row exists for this id. A finished state
                        // means the worker already returned its result. Both fail the future
                        // instead of starting a service.
                        if (state == null || state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                        }
                        ((Processor) WorkForegroundUpdater.this.foregroundProcessor).startForeground(workSpecId, foregroundInfo);
                        context.startService(SystemForegroundDispatcher.createStartForegroundIntent(context, workSpecId, foregroundInfo));
                    }
                    future.set(null);
                } catch (Throwable th) {
                    future.setException(th);
                }
            }
        };
        ((WorkManagerTaskExecutor) workTaskExecutor).getBackgroundExecutor().execute(runnable);
        return future;
    }
}
