/*
 * Writes an adapter factory into a WidgetViewLatestIssuesList instance from outside that class.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.ui.issueslist.IssueItemAdapterFactory;

public abstract class WidgetViewLatestIssuesListInjector {

    /**
     * Injects the IssueItemAdapterFactory dependency into WidgetViewLatestIssuesList.
     */
    public static void injectIssueSource(WidgetViewLatestIssuesList target, IssueItemAdapterFactory helper) {
        // A plain field write, so the target must already exist.
        target.issueItemAdapterFactory = helper;
    }
}
