package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.data.DataManager;

import app.network.FileDownloader;

import app.prefs.AppPreferences;

import app.ui.ImageLoader;

import app.ui.DateUtil;

import app.ui.FileUtil;

import app.ui.UrlHelper;

/**
 * Static setters that write straight into WidgetViewOfflineAction fields, so those fields must
 * stay package-visible. All seven setters write distinct fields, so none depends on another and
 * the call order does not matter. Each call replaces the field, and null is stored unchecked.
 */
public abstract class WidgetViewOfflineActionInjector {

    /**
     * Injects the DataManager dependency into WidgetViewOfflineAction.
     */
    public static void injectRepository(WidgetViewOfflineAction target, DataManager helper) {
        target.dataManager = helper;
    }

    /**
     * Injects the DateUtil dependency into WidgetViewOfflineAction.
     */
    public static void injectSettings(WidgetViewOfflineAction target, DateUtil helper) {
        target.dateUtil = helper;
    }

    /**
     * Injects the FileDownloader dependency into WidgetViewOfflineAction.
     */
    public static void injectSyncManager(WidgetViewOfflineAction target, FileDownloader helper) {
        target.downloadHelper = helper;
    }

    /**
     * Injects the FileUtil dependency into WidgetViewOfflineAction.
     */
    public static void injectConnectivity(WidgetViewOfflineAction target, FileUtil helper) {
        target.fileUtil = helper;
    }

    /**
     * Injects the ImageLoader dependency into WidgetViewOfflineAction.
     */
    public static void injectActionHandler(WidgetViewOfflineAction target, ImageLoader helper) {
        target.imageUtil = helper;
    }

    /**
     * Injects the AppPreferences dependency into WidgetViewOfflineAction.
     */
    public static void injectNavigator(WidgetViewOfflineAction target, AppPreferences helper) {
        target.preferencesHelper = helper;
    }

    /**
     * Injects the UrlHelper dependency into WidgetViewOfflineAction.
     */
    public static void injectPreferences(WidgetViewOfflineAction target, UrlHelper helper) {
        target.urlHelper = helper;
    }
}
