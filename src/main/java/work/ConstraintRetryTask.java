/*
 * Holds the worker's x object as a lock. Under it, calls the worker's b() when y is true, and
 * otherwise passes the stored future to z.m. This makes the check and the chosen call one step for
 * any other code that locks on the same object.
 */
package work;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public class ConstraintRetryTask implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final qa.a_2 future;

    public ConstraintRetryTask(ConstraintTrackingWorker worker, qa.a_2 future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public void run() {
        Object lock = this.worker.x;
        synchronized(lock) {
            if (this.worker.y) {
                this.worker.b();
            } else {
                this.worker.z.m(this.future);
            }

        }
    }
}
