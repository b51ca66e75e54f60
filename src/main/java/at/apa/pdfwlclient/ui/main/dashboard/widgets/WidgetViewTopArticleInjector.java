package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.data.DataManager;

import app.issueopen.IssueOpenDispatcher;

import app.issueopen.IssueOpenManager;

import app.prefs.AppPreferences;

import app.stats.StatsManager;

import app.ui.DateUtil;

/**
 * Static setters that write straight into WidgetViewTopArticle fields, so those fields must stay
 * package-visible. Each setter writes one distinct field, so the call order does not matter, and a
 * null helper is stored without any check.
 */
public abstract class WidgetViewTopArticleInjector {

    /**
     * Injects the DataManager dependency into WidgetViewTopArticle.
     */
    public static void injectRepository(WidgetViewTopArticle target, DataManager helper) {
        target.dataManager = helper;
    }

    /**
     * Injects the DateUtil dependency into WidgetViewTopArticle.
     */
    public static void injectSettings(WidgetViewTopArticle target, DateUtil helper) {
        target.dateUtil = helper;
    }

    /**
     * Injects the IssueOpenDispatcher dependency into WidgetViewTopArticle.
     */
    public static void injectRouter(WidgetViewTopArticle target, IssueOpenDispatcher helper) {
        // The field name differs from the type: issueOpenActivityHandler holds the
        // IssueOpenDispatcher.
        target.issueOpenActivityHandler = helper;
    }

    /**
     * Injects the IssueOpenManager dependency into WidgetViewTopArticle.
     */
    public static void injectLogger(WidgetViewTopArticle target, IssueOpenManager helper) {
        target.issueOpenManager = helper;
    }

    /**
     * Injects the AppPreferences dependency into WidgetViewTopArticle.
     */
    public static void injectNavigator(WidgetViewTopArticle target, AppPreferences helper) {
        // Stored in prefsHelper, not in preferencesHelper as in the sibling widgets.
        target.prefsHelper = helper;
    }

    /**
     * Injects the StatsManager dependency into WidgetViewTopArticle.
     */
    public static void injectImageLoader(WidgetViewTopArticle target, StatsManager helper) {
        target.statsManager = helper;
    }
}
