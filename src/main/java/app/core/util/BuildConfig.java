package app.core.util;

/**
 * Build-time constants of the measurement module (written by hand, as the Android Gradle plugin
 * would generate them): a release build, with the debug configuration off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_CONFIG_ENABLED = false;

    private BuildConfig() {
    }
}
