package app.di;

import at.apa.pdfwlclient.APAWlApp;

import app.assets.NetworkHelper;
import app.download.IssueLoader;
import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.ui.CrashlyticsController;
import app.ui.FileUtil;

import app.session.SessionTracker;

/**
 * Setzt die Abhängigkeiten der Klasse {@link APAWlApp}.
 */
public abstract class AppWiring {

    /**
     * Setzt den {@link SessionTracker} der Applikation.
     */
    public static void setSettingsStore(APAWlApp app,
                                        SessionTracker preferencesManager) {
        // Every setter here overwrites one field on the given app with no null check, so a later
        // call replaces an earlier one and null is stored as given.
        app.sessionTracker = preferencesManager;
    }

    /**
     * Setzt das {@link FileUtil} der Applikation.
     */
    public static void setAccountManager(APAWlApp app,
                                         FileUtil accountManager) {
        // The app argument must be non-null, or the assignment throws a NullPointerException.
        app.fileUtil = accountManager;
    }

    /**
     * Setzt den {@link CrashlyticsController} der Applikation.
     */
    public static void setConsentStore(APAWlApp app,
                                       CrashlyticsController crashlyticsController) {
        app.crashlyticsController = crashlyticsController;
    }

    /**
     * Setzt den {@link IssueLoader} der Applikation.
     */
    public static void setImageLoader(APAWlApp app,
                                      IssueLoader imageLoader) {
        app.issueLoader = imageLoader;
    }

    /**
     * Setzt den {@link NetworkHelper} der Applikation.
     */
    public static void setDownloadManager(APAWlApp app,
                                          NetworkHelper downloadManager) {
        app.networkHelper = downloadManager;
    }

    /**
     * Setzt die {@link AppPreferences} der Applikation.
     */
    public static void setFeatureFlags(APAWlApp app,
                                       AppPreferences featureFlagController) {
        app.appPreferences = featureFlagController;
    }

    /**
     * Setzt den {@link StatsManager} der Applikation.
     */
    public static void setAnalyticsTracker(APAWlApp app,
                                           StatsManager analyticsTracker) {
        // Each setter writes a field directly and returns nothing, so the caller decides the order
        // and whether every dependency is set.
        app.statsManager = analyticsTracker;
    }

}
