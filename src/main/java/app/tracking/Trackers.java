/*
 * Holds one process-wide set of four WorkManager constraint trackers: charging, network state,
 * storage not low and battery not low. All four are built on the application context and share one
 * task executor.
 */
package app.tracking;

import android.content.Context;

import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import androidx.work.impl.constraints.trackers.StorageNotLowTracker;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class Trackers {
    public static Trackers sInstance;
    public BatteryChargingTracker mBatteryTracker;
    public NetworkStateTracker mNetworkTracker;
    public StorageNotLowTracker mStorageTracker;
    public BatteryNotLowTracker mBatteryNotLowTracker;

    public Trackers(Context context, TaskExecutor taskExecutor) {
        context = context.getApplicationContext();
        this.mBatteryTracker = new BatteryChargingTracker(context, taskExecutor);
        this.mNetworkTracker = new NetworkStateTracker(context, taskExecutor);
        this.mStorageTracker = new StorageNotLowTracker(context, taskExecutor);
        this.mBatteryNotLowTracker = new BatteryNotLowTracker(context, taskExecutor);
    }

    /**
     * The first call creates the instance with its context and executor. Later calls return that
     * instance and ignore their arguments. The method and the inner block lock the same
     * Trackers.class monitor, which Java allows because the lock is re-entrant.
     */
    public static synchronized Trackers getInstance(Context context, TaskExecutor taskExecutor) {
        Trackers trackers;
        synchronized (Trackers.class) {
            if(sInstance == null) sInstance = new Trackers(context, taskExecutor);
            trackers = sInstance;
        }
        return trackers;
    }
}
