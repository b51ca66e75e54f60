/*
 * Static setters that each write one collaborator straight into a field of an AuthActivity. The
 * parameter type shows which field gets filled; for example, setCallback fills assetSettings.
 * Nothing checks for null, and a later call overwrites an earlier value.
 */
package app.auth.webview;

import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;

import app.prefs.AssetSettings;
import app.stats.StatsManager;
import app.ui.UrlHelper;

import app.session.SessionTracker;

public abstract class AuthActivityBinder {

    public static void setCallback(AuthActivity activity, AssetSettings cb) {
        activity.assetSettings = cb;
    }

    public static void setNavigator(AuthActivity activity, AuthWebViewClient n) {
        activity.authWebViewClient = n;
    }

    public static void setTokenStore(AuthActivity activity, SessionTracker t) {
        activity.sessionTracker = t;
    }

    public static void setSessionHandler(AuthActivity activity, UrlHelper s) {
        activity.urlHelper = s;
    }

    public static void setErrorReporter(AuthActivity activity, StatsManager e) {
        activity.statsManager = e;
    }
}
