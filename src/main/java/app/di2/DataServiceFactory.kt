/*
 * Builds an AuthWebViewClient from six caller-supplied dependencies. The factory holds no state,
 * so each call returns a new client.
 */
package app.di2

import android.content.Context
import app.auth.webview.AuthWebViewClient
import app.data.DataManager
import app.prefs.LoginHelper
import app.stats.StatsManager
import app.ui.DateUtil
import app.ui.UrlHelper

class DataServiceFactory {

    /**
     * Arguments go to the constructor in the same positional order, so any change to that
     * constructor's parameter order must be matched here.
     */
    fun createDataService(
        context: Context,
        dataManager: DataManager,
        loginHelper: LoginHelper,
        statsManager: StatsManager,
        dateUtil: DateUtil,
        urlHelper: UrlHelper
    ): AuthWebViewClient
        = AuthWebViewClient(
            context,
            dataManager,
            loginHelper,
            statsManager,
            dateUtil,
            urlHelper
    )

}
