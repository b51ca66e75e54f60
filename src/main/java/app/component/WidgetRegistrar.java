/*
 * Each register method only forwards to inject, so a fragment's subcomponent fills a dashboard
 * widget just as it fills the fragment. That covers Inject fields and setters and the static
 * setters of the widget's Injector class, resolved in the fragment's scope first and then the
 * app's. The typed names give call sites an entry per widget, but no widget is treated
 * differently. Registering the same widget twice injects it twice.
 */
package app.component;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView;

/**
 * The fragments' subcomponent: built from a FragmentModule, it injects a fragment and registers
 * the dashboard widgets that the fragment shows (through their WidgetView*Injector setters).
 */
public interface WidgetRegistrar {

    /**
     * SubComponent implements this through ObjectGraph's inject, which walks the target's whole
     * class chain.
     */
    void inject(Object fragment);

    default void registerLatestIssuesList(WidgetViewLatestIssuesList widget) { inject(widget); }
    default void registerLatestIssuesPager(WidgetViewLatestIssuesPager widget) { inject(widget); }
    default void registerAction(WidgetViewAction widget) { inject(widget); }
    default void registerWebView(WidgetViewWebView widget) { inject(widget); }
    default void registerRssFeed(WidgetViewRssFeed widget) { inject(widget); }
    default void registerPodcast(WidgetViewPodcast widget) { inject(widget); }
    default void registerOfflineAction(WidgetViewOfflineAction widget) { inject(widget); }
    default void registerTopArticle(WidgetViewTopArticle widget) { inject(widget); }
    default void registerVideoCast(WidgetViewVideoCast widget) { inject(widget); }
}
