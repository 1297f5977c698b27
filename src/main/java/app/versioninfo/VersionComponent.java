package app.versioninfo;

/**
 * A version value read from a component: AppHelpers gives the app's minimum SDK version.
 */
public final class VersionComponent {

    private VersionComponent() {
    }

    public interface StringProvider {
        String getMinSdkVersion(Object object);
    }
}
