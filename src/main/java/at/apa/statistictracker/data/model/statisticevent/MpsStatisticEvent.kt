/*
 * Holds one serializable statistics event: three required identifiers, a platform and a UTC
 * timestamp filled in when the event is constructed, and many nullable fields describing article,
 * issue, page, subissue, user and widget context. The identifiers, platform and timestamp are
 * vals, while the context fields are vars, so callers can fill them in after construction. The
 * timestamp is written through LocalDateTimeSerializer.
 */
package at.apa.statistictracker.data.model.statisticevent

import at.apa.statistictracker.data.model.Platform
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable
import serializer.LocalDateTimeSerializer
import util.getPlatform

/**
 * The default expressions run only when a caller omits the argument, so each new event reads the
 * platform and the current UTC clock at that moment.
 */
@Serializable
data class MpsStatisticEvent(
    // region Class specific properties
    val appKey: String,
    val deviceId: String,
    val eventName: String,
    val upPlatform: Platform = getPlatform(),
    @Serializable(with = LocalDateTimeSerializer::class)
    val timestamp: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.UTC),
    var clientVersion: String? = null,
    // endregion
    // region MPS specific properties
    var articleCharacterCount: Int? = null,
    var articleCID: String? = null,
    var articleId: String? = null,
    var articleTitle: String? = null,
    var articleChapter: String? = null,
    var caller: String? = null,
    var contentUrl: String? = null,
    var issueDate: String? = null,
    var issueId: String? = null,
    var issueMutation: String? = null,
    var issueName: String? = null,
    var pageChapter: String? = null,
    var pageCID: String? = null,
    var pageId: String? = null,
    var pageNr: String? = null,
    var pagePosition: String? = null,
    var retentionTime: Int? = null,
    var readingRate: Float? = null,
    var subissueDate: String? = null,
    var subissueId: String? = null,
    var subissueMutation: String? = null,
    var subissueName: String? = null,

    var upRegion: String? = null,
    var upLoggedIn: Boolean? = null,
    var upFreedaysActive: Boolean? = null,

    var widgetName: String? = null,
) : StatisticEvent() {
    /**
     * The data-class copy passes every current property value, so the copy keeps the original
     * timestamp and platform rather than taking fresh ones; it is a shallow copy.
     */
    override fun copyEvent(): MpsStatisticEvent {
        return this.copy()
    }

    // caller is not part of the text form
    override fun toString(): String {
        // Only the first three values are quoted, and null fields print as null; a new constructor
        // property appears here only if it is added to this string by hand.
        return "MpsStatisticEvent(appKey='$appKey', deviceId='$deviceId', eventName='$eventName', upPlatform=$upPlatform" +
            ", timestamp=$timestamp, clientVersion=$clientVersion, articleCharacterCount=$articleCharacterCount" +
            ", articleCID=$articleCID, articleId=$articleId, articleTitle=$articleTitle, articleChapter=$articleChapter" +
            ", contentUrl=$contentUrl, issueDate=$issueDate, issueId=$issueId, issueMutation=$issueMutation" +
            ", issueName=$issueName, pageChapter=$pageChapter, pageCID=$pageCID, pageId=$pageId, pageNr=$pageNr" +
            ", pagePosition=$pagePosition, retentionTime=$retentionTime, readingRate=$readingRate" +
            ", subissueDate=$subissueDate, subissueId=$subissueId, subissueMutation=$subissueMutation" +
            ", subissueName=$subissueName, upRegion=$upRegion, upLoggedIn=$upLoggedIn" +
            ", upFreedaysActive=$upFreedaysActive, widgetName=$widgetName)"
    }
}
