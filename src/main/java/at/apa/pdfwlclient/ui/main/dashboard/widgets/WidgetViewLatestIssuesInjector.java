package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.data.DataManager;

import app.prefs.AppPreferences;

import app.prefs.AssetSettings;

import app.stats.StatsManager;

import app.ui.ViewUtil;

/**
 * Static setters that write straight into WidgetViewLatestIssues fields, so those fields must stay
 * package-visible. Each call replaces the field, and a null helper is stored without any check.
 */
public abstract class WidgetViewLatestIssuesInjector {

    /**
     * Injects the AssetSettings dependency into WidgetViewLatestIssues.
     */
    public static void injectIssueRepository(WidgetViewLatestIssues target, AssetSettings helper) {
        // The AssetSettings instance lands in the field named assetsHelper.
        target.assetsHelper = helper;
    }

    /**
     * Injects the DataManager dependency into WidgetViewLatestIssues.
     */
    public static void injectRepository(WidgetViewLatestIssues target, DataManager helper) {
        target.dataManager = helper;
    }

    /**
     * Injects the AppPreferences dependency into WidgetViewLatestIssues.
     */
    public static void injectNavigator(WidgetViewLatestIssues target, AppPreferences helper) {
        target.preferencesHelper = helper;
    }

    /**
     * Injects the StatsManager dependency into WidgetViewLatestIssues.
     */
    public static void injectImageLoader(WidgetViewLatestIssues target, StatsManager helper) {
        target.statsManager = helper;
    }

    /**
     * Injects the ViewUtil dependency into WidgetViewLatestIssues.
     */
    public static void injectAnalytics(WidgetViewLatestIssues target, ViewUtil helper) {
        target.viewUtil = helper;
    }
}
