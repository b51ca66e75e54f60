package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;

import app.stats.StatsManager;

import app.ui.UrlHelper;

import app.ui.ViewUtil;

/**
 * Static setters that write straight into WidgetViewPodcast fields, so those fields must stay
 * visible within this package. Each call replaces the field, and a null helper is stored without
 * any check.
 */
public abstract class WidgetViewPodcastInjector {

    /**
     * Injects the AppPreferences dependency into WidgetViewPodcast.
     */
    public static void injectNavigator(WidgetViewPodcast target, AppPreferences helper) {
        target.preferencesHelper = helper;
    }

    /**
     * Injects the StatsManager dependency into WidgetViewPodcast.
     */
    public static void injectImageLoader(WidgetViewPodcast target, StatsManager helper) {
        target.statsManager = helper;
    }

    /**
     * Injects the UrlHelper dependency into WidgetViewPodcast.
     */
    public static void injectPreferences(WidgetViewPodcast target, UrlHelper helper) {
        target.urlHelper = helper;
    }

    /**
     * Injects the ViewUtil dependency into WidgetViewPodcast.
     */
    public static void injectAnalytics(WidgetViewPodcast target, ViewUtil helper) {
        target.viewUtil = helper;
    }
}
