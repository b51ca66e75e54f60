/*
 * Writes an adapter factory into a WidgetViewLatestIssuesPager instance from outside that class.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.ui.issueslist.IssueItemAdapterFactory;

public abstract class WidgetViewLatestIssuesPagerInjector {

    /**
     * Injects the IssueItemAdapterFactory dependency into WidgetViewLatestIssuesPager.
     */
    public static void injectIssueSource(WidgetViewLatestIssuesPager target, IssueItemAdapterFactory helper) {
        // A plain field write, so the target must already exist.
        target.issueItemAdapterFactory = helper;
    }
}
