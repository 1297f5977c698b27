package app.task;

import androidx.fragment.app.t_2;

import java.util.concurrent.Executor;

public class ExecutorDelegate extends t_2 {

    public static volatile ExecutorDelegate instance;
    public t_2 delegate;

    public ExecutorDelegate() {
        delegate = new DefaultExecutor();
    }

    /**
     * A volatile field plus a second null check under the class lock keep two threads from each
     * creating an instance.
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
            // Reads delegate on every call, so replacing it redirects later commands.
            ExecutorDelegate.getInstance().delegate.e(command);
        }
    };

    @Override
    public void e(Runnable band) {
        delegate.e(band);
    }

    @Override
    public boolean f() {
        return delegate.f();
    }

    @Override
    public void i(Runnable band) {
        delegate.i(band);
    }
}
