/*
 * Turns deep-link URIs into Deeplink values by reading the "action" query parameter and picking
 * the matching variant, whose fields come from the other query parameters. The host comes from a
 * string resource, so each app build has its own host. The parser checks only the action, never
 * the host or scheme.
 */
package app.ui

import android.content.Context
import android.net.Uri
import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.whitelabel.R

/**
 * The app's own link host, and the deep links on it: https://<host>?action=<action>&... as the
 * home-screen widget writes them and the splash screen receives them.
 */
object AppHostResolver {
    /**
     * The host is a per-build resource, so every build resolves its own links.
     */
    fun getCurrentHost(context: Context): String = context.getString(R.string.deeplink_host)

    /**
     * The deep link the uri asks for, or null when its action is not one the app knows.
     */
    fun toDeeplink(uri: String): Deeplink? {
        // A missing parameter becomes null in the Deeplink, not an empty string.
        val url = Uri.parse(uri)
        fun param(name: String) = url.getQueryParameter(name)
        // The action must match exactly and is case-sensitive, so "OpenIssue" gives null. For
        // openIssue, a missing or non-numeric pagePosition such as "abc" becomes -1.
        return when (param("action")) {
            "openIssue" -> Deeplink.OpenIssue(
                param("issueId"), param("pageId"), param("newsItemId"), param("mutation"), param("date"),
                param("pagePosition")?.toIntOrNull() ?: -1
            )
            "openShelf" -> Deeplink.OpenShelf(param("shelfKey"))
            "redeemVoucher" -> Deeplink.RedeemVoucher(param("voucherToken"))
            "openNews" -> Deeplink.OpenNews(param("channelId"), param("feedItemId"))
            else -> null
        }
    }
}
