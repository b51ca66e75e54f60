package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;

import app.stats.StatsManager;

import app.ui.UrlHelper;

import app.ui.ViewUtil;

import at.apa.pdfwlclient.audio.tts.TtsPlayer;

import app.audio.AudioPlayer;

/**
 * Static setters that write straight into WidgetViewVideoCast fields, so those fields must stay
 * package-visible. Each setter writes one distinct field, so the call order does not matter, and
 * null is stored as given.
 */
public abstract class WidgetViewVideoCastInjector {

    /**
     * Injects the AudioPlayer dependency into WidgetViewVideoCast.
     */
    public static void injectPlayer(WidgetViewVideoCast target, AudioPlayer helper) {
        target.audioPlayer = helper;
    }

    /**
     * Injects the AppPreferences dependency into WidgetViewVideoCast.
     */
    public static void injectNavigator(WidgetViewVideoCast target, AppPreferences helper) {
        target.preferencesHelper = helper;
    }

    /**
     * Injects the StatsManager dependency into WidgetViewVideoCast.
     */
    public static void injectImageLoader(WidgetViewVideoCast target, StatsManager helper) {
        target.statsManager = helper;
    }

    /**
     * Injects the TtsPlayer dependency into WidgetViewVideoCast.
     */
    public static void injectSpeechService(WidgetViewVideoCast target, TtsPlayer helper) {
        // Method names do not follow the types they set; the parameter type shows which field gets
        // written.
        target.ttsPlayer = helper;
    }

    /**
     * Injects the UrlHelper dependency into WidgetViewVideoCast.
     */
    public static void injectPreferences(WidgetViewVideoCast target, UrlHelper helper) {
        target.urlHelper = helper;
    }

    /**
     * Injects the ViewUtil dependency into WidgetViewVideoCast.
     */
    public static void injectAnalytics(WidgetViewVideoCast target, ViewUtil helper) {
        target.viewUtil = helper;
    }
}
