package app.tracking;

import android.content.Context;

import app.tasks.TaskConfig;

public class Trackers {
    public static Trackers sInstance;
    public BatteryTracker mBatteryTracker;
    public NetworkTracker mNetworkTracker;
    public StorageTracker mStorageTracker;
    public LocationTracker mLocationTracker;

    /**
     * Every tracker gets the application context, so none of them holds on to the caller's
     * context.
     */
    public Trackers(Context context, TaskConfig taskExecutor) {
        context = context.getApplicationContext();
        this.mBatteryTracker = new BatteryTracker(context, taskExecutor);
        this.mNetworkTracker = new NetworkTracker(context, taskExecutor);
        this.mStorageTracker = new StorageTracker(context, taskExecutor);
        this.mLocationTracker = new LocationTracker(context, taskExecutor);
    }

    /**
     * The first call creates the shared instance. Later calls return it and ignore their
     * arguments.
     */
    public static synchronized Trackers getInstance(Context context, TaskConfig taskExecutor) {
        Trackers trackers;
        synchronized (Trackers.class) {
            if(sInstance == null) sInstance = new Trackers(context, taskExecutor);
            trackers = sInstance;
        }
        return trackers;
    }
}
