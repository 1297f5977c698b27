package app.util3;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * A thread factory which creates named threads to run
 * background Work.
 *
 */

public class WorkThreadFactory implements ThreadFactory {

    /**
     * Shared across calls so thread numbers stay unique even when threads are created
     * concurrently.
     */
    public final AtomicInteger threadCount;
    public final boolean daemon;

    /**
     * @param configuration The configuration owning this factory; not used.
     * @param isDaemon Selects the thread name prefix.
     */
    public WorkThreadFactory(final androidx.work.Configuration configuration, boolean isDaemon) {
        daemon = isDaemon;
        threadCount = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // isDaemon only chooses the name prefix; this method never sets the daemon flag on the
        // thread.
        String threadName = daemon ? "WM.task-" : "androidx.work-";
        // We add 1 to the thread count so that the threadName just looks a bit more wholesome,
        // we can have 'normal' counts rather than 0 based counts.
        return new Thread(runnable, threadName + threadCount.incrementAndGet());
    }
}
