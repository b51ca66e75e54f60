/*
 * Opens a valid URL inside the app. Widget URLs go to WeekliActivity with the URL in the
 * documentUrl extra; all other URLs go to InAppWebViewActivity, built from the terms flag, the URL
 * and debugTag as title. Only this second path reports the URL to the callback, and invalid URLs
 * are just logged.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.webkit.URLUtil
import logging.Logger
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity

internal suspend fun openInternalUrlTask(
    url: String?,
    isWeekliWidget: Boolean,
    context: Context,
    sessionTermsAccepted: Boolean,
    debugTag: String?,
    callback: (String) -> Unit
) {
    if (URLUtil.isValidUrl(url)) {
        if (isWeekliWidget) {
            Logger.d("UrlHelper -> openInternalUrlInInAppBrowser -> url (isWeekliWidget=true): $url")

            // The Weekli path never calls the callback, so callers cannot use it to detect this
            // kind of open.
            val intent = Intent(context, WeekliActivity::class.java)
            intent.putExtra("documentUrl", url)
            context.startActivity(intent)

        } else {
            Logger.d("UrlHelper -> openInternalUrlInInAppBrowser -> url (simple=$sessionTermsAccepted): $url")
            // The third parameter keeps its default value
            context.startActivity(
                InAppWebViewActivity.createIntent(
                    context,
                    sessionTermsAccepted,
                    url = url,
                    title = debugTag
                )
            )
            // Runs only after the web view activity has been started, and only for non-Weekli
            // URLs.
            url?.let { callback(it) }
        }
    } else {
        Logger.w("UrlHelper -> openInternalUrlInInAppBrowser: url not valid: $url")
    }
}
