package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.data.NativeAuthLauncher;

import app.premium.PremiumContentChecker;

/**
 * Writes into WidgetView fields whose names differ from their types: authViewManager takes the
 * NativeAuthLauncher, and paidContentManager takes the PremiumContentChecker.
 */
public abstract class WidgetViewInjector {

    /**
     * Injects the NativeAuthLauncher dependency into WidgetView.
     */
    public static void injectRepository(WidgetView target, NativeAuthLauncher helper) {
        target.authViewManager = helper;
    }

    /**
     * Injects the PremiumContentChecker dependency into WidgetView.
     */
    public static void injectSettings(WidgetView target, PremiumContentChecker helper) {
        target.paidContentManager = helper;
    }
}
