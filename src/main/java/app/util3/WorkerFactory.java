package app.util3;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;

/**
 * A class responsible for managing the instantiation of in-process {@link ListenableWorker} instances.
 */
public abstract class WorkerFactory {
    public static final String TAG = LogTags.tagWithPrefix("WorkerFactory");

    /**
     * Instantiates an appropriate {@link ListenableWorker} instance.
     *
     * @param appContext      The application {@link Context}
     * @param workerClassName The fully qualified worker class name
     * @param workerParameters  The parameters for the worker
     * @return The #ListenableWorker instance; null if unable to create this instance.
     */
    public final ListenableWorker instantiateWorker(
            Context appContext,
            String workerClassName,
            WorkerParameters workerParameters) {

        // Any lookup or construction failure leaves this null, so callers get null rather than an
        // exception.
        ListenableWorker worker = null;
        Class<? extends ListenableWorker> clazz = null;

        try {
            // Catching Throwable also covers class loading errors and a class that is not a
            // ListenableWorker subclass, which asSubclass rejects.
            clazz = Class.forName(workerClassName).asSubclass(ListenableWorker.class);
        } catch (Throwable e) {
            // Class not found
            LogTags.get().error(TAG, "Invalid class: " + workerClassName, e);
        }

        if (clazz != null) {
            try {
                // The worker must declare a (Context, WorkerParameters) constructor; if it is
                // missing or inaccessible, the failure is logged and null is returned.
                Constructor<? extends ListenableWorker> constructor = clazz.getDeclaredConstructor(
                        Context.class,
                        WorkerParameters.class);
                worker = constructor.newInstance(appContext, workerParameters);
            } catch (Throwable e) {
                LogTags.get().error(TAG, "Could not instantiate " + workerClassName, e);
            }
        }

        // If worker present check if it has already been used.
        if (worker != null && worker.isUsed()) {
            // A worker that was already used is a hard error, unlike the lookup failures above,
            // which are only logged.
            String message = String.format(
                    "WorkerFactory (%s) returned an instance of a ListenableWorker (%s) which has "
                            + "already been invoked. createWorker() must always return a new instance of a "
                            + "ListenableWorker.",
                    getClass().getName(), workerClassName
            );
            throw new IllegalStateException(message);
        }
        return worker;
    }
}
