/*
 * Each subclass carries the identifiers of one target. A when over this sealed class must cover
 * every subclass, so adding one forces every receiver to handle it.
 */
package at.apa.pdfwlclient.data.model

/**
 * What a deep link into the app asks for, as DeeplinkEventHolder hands it to the main screen.
 */
sealed class Deeplink {

    /**
     * Every field is optional; pagePosition stays -1 when no position is given.
     */
    data class OpenIssue(
        val issueId: String? = null,
        val pageId: String? = null,
        val newsItemId: String? = null,
        val mutation: String? = null,
        val date: String? = null,
        val pagePosition: Int = -1,
    ) : Deeplink()

    data class OpenShelf(val shelfKey: String?) : Deeplink()

    data class RedeemVoucher(val voucherToken: String?) : Deeplink()

    data class OpenNews(val newsTickerChannelGuid: String?, val newsTickerItemGuid: String? = null) : Deeplink()
}
