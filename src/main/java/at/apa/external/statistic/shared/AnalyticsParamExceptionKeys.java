/*
 * Holds one analytics parameter key, usable as a static constant or through the singleton
 * INSTANCE; the private constructor blocks other instances.
 */
package at.apa.external.statistic.shared;

public final class AnalyticsParamExceptionKeys {
    public static final String FIREBASE_USER_ID = "firebase_userid";
    public static final AnalyticsParamExceptionKeys INSTANCE = new AnalyticsParamExceptionKeys();

    private AnalyticsParamExceptionKeys() {
    }
}
