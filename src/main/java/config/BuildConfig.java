package config;

/**
 * Build-time constants of the app flavour (written by hand, as the Android Gradle plugin would
 * generate them). The privacy flags decide which statistics vendors the app knows (ACTIVE), which
 * of them the privacy screen lists (SHOW) and the switch state they start with (DEFAULT_SWITCHSTATE).
 * Active here are the vendors the program has a working path to: its own statistics tracker
 * (MPS analytics), Firebase and the IVW measurement; every switch starts off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final boolean PRIVACY_ACTIVE_CXENSE = false;
    public static final boolean PRIVACY_ACTIVE_FIREBASE = true;
    public static final boolean PRIVACY_ACTIVE_IVW = true;
    public static final boolean PRIVACY_ACTIVE_MAPP = false;
    public static final boolean PRIVACY_ACTIVE_MPS_ANALYTICS = true;
    public static final boolean PRIVACY_ACTIVE_OEWA = false;
    public static final boolean PRIVACY_ACTIVE_PIANO = false;

    public static final boolean PRIVACY_SHOW_CRASHLYTICS = true;
    public static final boolean PRIVACY_SHOW_CXENSE = false;
    public static final boolean PRIVACY_SHOW_FIREBASE = true;
    public static final boolean PRIVACY_SHOW_IVW = true;
    public static final boolean PRIVACY_SHOW_MAPP = false;
    public static final boolean PRIVACY_SHOW_MPS_ANALYTICS = true;
    public static final boolean PRIVACY_SHOW_OEWA = false;
    public static final boolean PRIVACY_SHOW_PIANO = false;

    public static final boolean PRIVACY_DEFAULT_SWITCHSTATE_CRASHLYTICS = false;
    public static final boolean PRIVACY_DEFAULT_SWITCHSTATE_CXENSE = false;
    public static final boolean PRIVACY_DEFAULT_SWITCHSTATE_FIREBASE = false;
    public static final boolean PRIVACY_DEFAULT_SWITCHSTATE_IVW = false;
    public static final boolean PRIVACY_DEFAULT_SWITCHSTATE_MAPP = false;
    public static final boolean PRIVACY_DEFAULT_SWITCHSTATE_MPS_ANALYTICS = false;
    public static final boolean PRIVACY_DEFAULT_SWITCHSTATE_OEWA = false;
    public static final boolean PRIVACY_DEFAULT_SWITCHSTATE_PIANO = false;

    private BuildConfig() {
    }
}
