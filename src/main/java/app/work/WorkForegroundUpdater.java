package app.work;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;

import java.util.UUID;

import app.util3.ForegroundInfo;
import app.util3.ForegroundUpdater;
import app.util3.LogTags;
import app.util3.WorkInfoState;
import concurrent.ListenableFuture;
import foreground.ForegroundProcessor;
import futures.AbstractFuture;
import futures.SettableFuture;
import impl.Processor;
import model.WorkSpecDao;
import model.WorkSpecDaoImpl;
import tasks.ExecutorHolder;
import tasks.TaskConfig;

public class WorkForegroundUpdater implements ForegroundUpdater {
    static {
        LogTags.tag("WMFgUpdater");
    }

    public final ForegroundProcessor foregroundProcessor;
    public final TaskConfig taskExecutor;
    public final WorkSpecDao workSpecDao;

    public WorkForegroundUpdater(WorkDatabase workDatabase, ForegroundProcessor foregroundProcessor, TaskConfig taskExecutor) {
        this.foregroundProcessor = foregroundProcessor;
        this.taskExecutor = taskExecutor;
        this.workSpecDao = workDatabase.s();
    }

    /**
     * Returns immediately, and the check and start run on the task executor. Every failure,
     * including the finished-work check, reaches the caller only through the future's exception,
     * never as a throw here.
     */
    public ListenableFuture<Void> setForegroundAsync2(Context context, UUID id, ForegroundInfo foregroundInfo) {
        final SettableFuture<Void> future = new SettableFuture<>();
        TaskConfig workTaskExecutor = this.taskExecutor;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // If the future was cancelled first, nothing is started, but set(null) still
                    // runs.
                    if (!(future.value instanceof AbstractFuture.Cancellation)) {
                        String workSpecId = id.toString();
                        WorkInfoState state = ((WorkSpecDaoImpl) WorkForegroundUpdater.this.workSpecDao).getState(workSpecId);
                        // A missing row counts the same as finished work.
                        if (state == null || state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                        }
                        ((Processor) WorkForegroundUpdater.this.foregroundProcessor).startForeground(workSpecId, foregroundInfo);
                        // The processor records the foreground work before the service is started
                        // for it.
                        context.startService(SystemForegroundDispatcher.b(context, workSpecId, foregroundInfo));
                    }
                    future.set(null);
                } catch (Throwable th) {
                    future.setException(th);
                }
            }
        };
        ((ExecutorHolder) workTaskExecutor).executor.execute(runnable);
        return future;
    }
}
