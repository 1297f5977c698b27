package constraints;

import android.content.Context;
import android.os.Build;

import app.tracking.Trackers;
import app.util3.LogTags;
import app.util3.NetworkType;
import model.WorkSpec;
import tasks.TaskConfig;
import workconstraints.NetworkState;

/**
 * A {@link ConstraintController} for tracking Metered networks.  Mostly used for tracking the
 * {@link NetworkType#METERED} on devices running API 26+.
 *
 */
public class NetworkMeteredController extends ConstraintController<NetworkState> {
    public static final String TAG = LogTags.createTag("NetworkMeteredCtrlr");

    /**
     * Creates a new instance of the {@link NetworkMeteredController}.
     *
     * @param context Application {@link Context}
     * @param config  {@link TaskConfig}
     */
    public NetworkMeteredController(Context context, TaskConfig config) {
        super(Trackers.getInstance(context, config).networkStateTracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        // Only specs that require a metered network are tracked.
        return workSpec.constraints.networkType == NetworkType.METERED;
    }

    @Override
    public boolean isConstrained(NetworkState networkState) {
        boolean networkMeteredConstraintsMet;

        // Before API 26 metered state is not checked. Only a missing connection counts as
        // constrained.
        if (Build.VERSION.SDK_INT < 26) {
            LogTags.logger().log(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            networkMeteredConstraintsMet = !networkState.connected;
        } else {
            // On API 26 and later the constraint is met only when the network is both connected
            // and metered.
            networkMeteredConstraintsMet = !(networkState.connected && networkState.isMetered);
        }

        return networkMeteredConstraintsMet;
    }
}
