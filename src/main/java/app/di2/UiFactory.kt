/*
 * Creates UI collaborators from caller-supplied dependencies: an issue opener, an article-reader
 * web client, drawer and popup menus, a main navigator and a JavaScript interface. Each method
 * returns a new instance and keeps nothing. The held activity is never passed to the created
 * objects; it is exposed only through the activity and context properties.
 */
package app.di2

import android.app.Activity
import android.content.Context
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.ClientSettingsStore
import app.stats.StatsManager
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.ui.DeviceHelper
import app.ui.ViewUtil
import app.ui.UrlHelper
import at.apa.pdfwlclient.ui.articlereader.PopupWindowMenu
import at.apa.pdfwlclient.ui.articlereader.ContentDrawerMenu
import at.apa.pdfwlclient.ui.main.MainNavigator
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import webclient.ArticleReaderWebViewClient

class UiFactory(
    val activity: Activity
) {

    /**
     * The activity argument is used rather than the held activity property, so the two may differ.
     */
    fun createIssueOpener(
        activity: Activity,
        issueOpenManager: IssueOpenManager
    ): IssueOpenDispatcher =
        IssueOpenDispatcher(
            activity,
            issueOpenManager
        )


    fun createWebClient(
        context: Context,
        preferencesHelper: AppPreferences,
        statsManager: StatsManager,
        urlHelper: UrlHelper
    ): ArticleReaderWebViewClient {
        return ArticleReaderWebViewClient(
            context,
            preferencesHelper,
            statsManager,
            urlHelper
        )
    }

    fun createContentDrawerMenu(
        context: Context,
        viewUtil: ViewUtil,
        statsManager: StatsManager,
        preferencesHelper: AppPreferences
    ): ContentDrawerMenu = ContentDrawerMenu(context, viewUtil, statsManager, preferencesHelper)

    fun createMainScreen(
        context: Context,
        preferencesHelper: AppPreferences,
        assetsHelper: AssetSettings,
        clientSettingsHelper: ClientSettingsStore,
        deviceHelper: DeviceHelper
    ) : MainNavigator =
        MainNavigator(
            context,
            preferencesHelper,
            assetsHelper,
            clientSettingsHelper,
            deviceHelper
        )

    /**
     * Returns a PopupWindowMenu built from the given context, view utility and asset settings.
     */
    fun createArticleReader(
        context: Context,
        viewUtil: ViewUtil,
        assetsHelper: AssetSettings
    ): PopupWindowMenu = PopupWindowMenu(context, viewUtil, assetsHelper)

    /**
     * Takes no dependencies, and each call yields a separate instance.
     */
    fun createJavascriptInterface(): SynchronousJavascriptInterface =
        SynchronousJavascriptInterface()

    /**
     * Computed on every read, this returns the held activity typed as Context, which works because
     * an Activity is a Context.
     */
    val context: Context
        get() = activity
}
