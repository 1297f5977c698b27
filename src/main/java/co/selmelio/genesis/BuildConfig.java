package co.selmelio.genesis;

/**
 * Build constants of the app.
 */
public final class BuildConfig {
    /** "release" for release builds; this build is a debug build. */
    public static final String BUILD_TYPE = "debug";

    private BuildConfig() {
    }
}
