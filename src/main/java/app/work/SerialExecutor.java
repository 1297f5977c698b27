/*
 * Runs submitted runnables one at a time, in submission order, on a delegate executor. execute
 * wraps each runnable in a Task and queues it, starting one only when nothing is active. When a
 * Task ends, normally or by throwing, it calls scheduleNext. That method takes the next task under
 * the same lock and hands it to the delegate, or leaves active null so the next execute starts the
 * chain again.
 */
package app.work;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public volatile Runnable active;
    public final Executor delegate;

    public final Object lock;
    public final ArrayDeque<Task> tasks;

    public static class Task implements Runnable {
        public final SerialExecutor serialExecutor;
        public final Runnable runnable;

        public Task(SerialExecutor serialExecutor, Runnable runnable) {
            this.serialExecutor = serialExecutor;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                this.runnable.run();
            } finally {
                // Because this runs in finally, a runnable that throws still passes control to the
                // next queued task instead of stalling the queue.
                this.serialExecutor.scheduleNext();
            }
        }
    }

    public SerialExecutor(Executor delegate) {
        this.tasks = new ArrayDeque<>();
        this.lock = new Object();
        this.delegate = delegate;
    }

    public void scheduleNext() {
        synchronized (this.lock) {
            this.active = this.tasks.poll();
            if (this.active != null) {
                this.delegate.execute(this.active);
            }
        }
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.tasks.add(new Task(this, runnable));
            // Queuing and checking happen under one lock, so a task that finishes at the same
            // moment cannot leave a new task queued with nothing running.
            if (this.active == null) {
                scheduleNext();
            }
        }
    }
}
