/*
 * Builds one SnapshotResult, as a Callable, from the context and config held by a SnapshotRequest.
 * It reads instant-app status, device support, the config identifier, platform support, target SDK
 * and two ads dynamite module values.
 */
package snapshot;

import android.content.pm.ApplicationInfo;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.concurrent.Callable;

public final class SnapshotTask implements Callable {
    public final SnapshotRequest request;

    public SnapshotTask(SnapshotRequest request) {
        this.request = request;
    }

    /**
     * Declared with the raw Callable type, so the SnapshotResult comes back typed as Object.
     */
    @Override
    public final Object call() {
        SnapshotRequest request = this.request;
        // Collects app, device and ads dynamite module version state for the request.
        ApplicationInfo applicationInfo = request.context.getApplicationInfo();
        // A null ApplicationInfo yields a target SDK of 0, so a result is still built.
        return new SnapshotResult(wrappers.PackageWrappers.of(request.context).isInstantApp(), services.ServiceLocator.INSTANCE.deviceUtils.isDeviceSupported(request.context), request.config.identifier, util.Platform.isSupported(),
                applicationInfo == null ? 0 : applicationInfo.targetSdkVersion,
                DynamiteModule.b(request.context, "com.google.android.gms.ads.dynamite"),
                DynamiteModule.a(request.context, "com.google.android.gms.ads.dynamite"));
    }
}
