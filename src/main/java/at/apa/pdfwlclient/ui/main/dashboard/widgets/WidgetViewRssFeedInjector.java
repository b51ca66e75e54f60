package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;

import app.stats.StatsManager;

import app.ui.UrlHelper;

import app.ui.ViewUtil;

/**
 * Static setters that write straight into WidgetViewRssFeed fields, so those fields must stay
 * visible within this package. Each call replaces the field, and a null helper is stored without
 * any check.
 */
public abstract class WidgetViewRssFeedInjector {

    /**
     * Injects the AppPreferences dependency into WidgetViewRssFeed.
     */
    public static void injectNavigator(WidgetViewRssFeed target, AppPreferences helper) {
        target.preferencesHelper = helper;
    }

    /**
     * Injects the StatsManager dependency into WidgetViewRssFeed.
     */
    public static void injectImageLoader(WidgetViewRssFeed target, StatsManager helper) {
        target.statsManager = helper;
    }

    /**
     * Injects the UrlHelper dependency into WidgetViewRssFeed.
     */
    public static void injectPreferences(WidgetViewRssFeed target, UrlHelper helper) {
        target.urlHelper = helper;
    }

    /**
     * Injects the ViewUtil dependency into WidgetViewRssFeed.
     */
    public static void injectAnalytics(WidgetViewRssFeed target, ViewUtil helper) {
        target.viewUtil = helper;
    }
}
