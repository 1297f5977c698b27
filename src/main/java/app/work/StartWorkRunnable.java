package app.work;

import androidx.work.WorkerParameters;

import androidx.work.impl.WorkManagerImpl;

/**
 * When run, asks the processor of the given WorkManagerImpl to start the work with this id,
 * passing the runtime extras. It is meant to be handed to an executor.
 */
public class StartWorkRunnable implements Runnable {
    public WorkManagerImpl processor;
    public WorkerParameters.RuntimeExtras runtimeExtras;
    public String workSpecId;

    public StartWorkRunnable(WorkManagerImpl processor, String workSpecId, WorkerParameters.RuntimeExtras runtimeExtras) {
        this.processor = processor;
        this.workSpecId = workSpecId;
        this.runtimeExtras = runtimeExtras;
    }

    @Override
    public void run() {
        this.processor.getProcessor().startWork(this.workSpecId, this.runtimeExtras);
    }
}
