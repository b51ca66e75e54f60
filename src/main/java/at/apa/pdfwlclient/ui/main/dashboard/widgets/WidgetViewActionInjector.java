package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;

import app.stats.StatsManager;

import app.ui.ImageLoader;

import app.ui.UrlHelper;

/**
 * Static setters that write straight into WidgetViewAction fields, so those fields must stay
 * visible within this package. Each call replaces the field, and a null helper is stored without
 * any check.
 */
public abstract class WidgetViewActionInjector {

    /**
     * Injects the ImageLoader dependency into WidgetViewAction.
     */
    public static void injectActionHandler(WidgetViewAction target, ImageLoader helper) {
        target.imageUtil = helper;
    }

    /**
     * Injects the AppPreferences dependency into WidgetViewAction.
     */
    public static void injectNavigator(WidgetViewAction target, AppPreferences helper) {
        target.preferencesHelper = helper;
    }

    /**
     * Injects the StatsManager dependency into WidgetViewAction.
     */
    public static void injectImageLoader(WidgetViewAction target, StatsManager helper) {
        target.statsManager = helper;
    }

    /**
     * Injects the UrlHelper dependency into WidgetViewAction.
     */
    public static void injectPreferences(WidgetViewAction target, UrlHelper helper) {
        target.urlHelper = helper;
    }
}
