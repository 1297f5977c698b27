/*
 * Provides one shared TaskExecutor that forwards main-thread posting, main-thread checks and disk
 * I/O work to a replaceable delegate, which is a DefaultTaskExecutor by default.
 */
package app.task;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

public class ExecutorDelegate extends TaskExecutor {

    public static volatile ExecutorDelegate instance;
    public TaskExecutor delegate;

    public ExecutorDelegate() {
        delegate = new DefaultTaskExecutor();
    }

    /**
     * Creates the singleton lazily; the volatile field and the second null check under the class
     * lock keep concurrent first calls from building two instances.
     */
    public static ExecutorDelegate getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ExecutorDelegate.class) {
            if (instance == null) {
                instance = new ExecutorDelegate();
            }
        }
        return instance;
    }

    public static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Looks up the delegate on every call, so each task goes to whichever delegate is
            // current when it is submitted.
            ExecutorDelegate.getInstance().delegate.postToMainThread(command);
        }
    };

    @Override
    public void postToMainThread(Runnable band) {
        delegate.postToMainThread(band);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void executeOnDiskIO(Runnable band) {
        delegate.executeOnDiskIO(band);
    }
}
