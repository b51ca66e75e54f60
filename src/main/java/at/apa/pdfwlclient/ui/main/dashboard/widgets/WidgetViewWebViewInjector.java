package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;

import app.stats.StatsManager;

import app.ui.UrlHelper;

import app.ui.ViewUtil;

/**
 * Static setters that write straight into WidgetViewWebView fields, so those fields must stay
 * visible within this package. Each call replaces the field, and a null helper is stored without
 * any check.
 */
public abstract class WidgetViewWebViewInjector {

    /**
     * Injects the AppPreferences dependency into WidgetViewWebView.
     */
    public static void injectNavigator(WidgetViewWebView target, AppPreferences helper) {
        target.preferencesHelper = helper;
    }

    /**
     * Injects the StatsManager dependency into WidgetViewWebView.
     */
    public static void injectImageLoader(WidgetViewWebView target, StatsManager helper) {
        target.statsManager = helper;
    }

    /**
     * Injects the UrlHelper dependency into WidgetViewWebView.
     */
    public static void injectPreferences(WidgetViewWebView target, UrlHelper helper) {
        target.urlHelper = helper;
    }

    /**
     * Injects the ViewUtil dependency into WidgetViewWebView.
     */
    public static void injectAnalytics(WidgetViewWebView target, ViewUtil helper) {
        target.viewUtil = helper;
    }
}
