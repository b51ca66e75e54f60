/*
 * Opens a valid URL in an outside app through an ACTION_VIEW intent and then hands the URL to the
 * callback; invalid URLs are only logged.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import logging.Logger

internal suspend fun openExternalUrlTask(
    url: String?,
    context: Context,
    callback: (String) -> Unit
) {
    if (URLUtil.isValidUrl(url)) {
        Logger.d("UrlHelper -> openExternalUrl -> url: $url")
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        // isValidUrl passing means url is non-null, so the callback runs whenever startActivity
        // returns without throwing.
        url?.let { callback(it) }
    } else {
        Logger.w("UrlHelper -> openExternalUrl: url not valid: $url")
    }
}
