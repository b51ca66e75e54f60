/*
 * Every field has a default, so a message fills only what its type needs. Empty strings, nulls and
 * -1 mark absent values, and pushType is the only field that can change after construction. Being
 * Parcelable, a push can travel in intents and bundles.
 */
package at.apa.pdfwlclient.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A push message as the app shows and handles it. pushType (PUSHTYPE_ALERT, _ISSUEPUSH,
 * _BACKGROUNDPUSH, _LIVECONTENT, _NEWS, _WEBLINK, _CLEVERPUSH) decides what a tap on it does;
 * typeInt tells its notification apart from the others, so it is also the notification's id.
 */
@Parcelize
data class Push(
    val message: String = "",
    val issueId: String = "",
    val image: String = "",
    val mutationShortCut: String? = null,
    val typeInt: Int = 0,
    val pushCount: Int = -1,
    val issueDate: String? = null,
    val pagePosition: Int = -1,
    val topic: String? = null,
    val newsUrl: String = "",
    val newsTickerChannelId: String? = null,
    val newsTickerItemId: String? = null,
    val weblinkUrl: String = "",
    var pushType: String? = null,
) : Parcelable {
    /**
     * Always equals typeInt. Android replaces a posted notification with a later one that has the
     * same id, so two pushes with equal typeInt share one notification.
     */
    val notificationManagerId: Int get() = typeInt
}
