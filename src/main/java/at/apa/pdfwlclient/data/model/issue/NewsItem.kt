/*
 * Room entity for an article, with an add-on list kept in memory only and a second constructor for
 * items just parsed from XML. That constructor leaves owningIssueId and ownerId empty, so two
 * unlinked items with the same id would share one primary key until they are linked.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * An article. The same article may stand on a page and in a section, so its owner (page or section
 * id) is part of the key. Deleting the issue deletes its news items, and their add-ons go with them.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId", "ownerId"],
    foreignKeys = [ForeignKey(entity = Issue::class, parentColumns = ["id"], childColumns = ["owningIssueId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["owningIssueId"])]
)
/**
 * The index on owningIssueId lets SQLite find an issue's items for the cascade delete without
 * scanning the whole table.
 */
data class NewsItem(
    var id: String,
    var owningIssueId: String,
    var ownerId: String,
    var toolbartag: String?,
    var level: Int?,
    var customKey: String?,
    var html: String?,
    var mail: String?,
    var text: String?,
    var title: String?,
    var sharinglink: String?,
    var pageId: String?,
    var pageNumber: String?,
    var textChars: Int?,
    var lead: String?,
    var sectionId: String?,
    var parsedFromSectionXml: Boolean,
    var directory: String?,
    var isBookmarked: Boolean
) {
    /** Not stored by Room; filled in memory only. */
    @Ignore
    var addOnList: List<AddOn> = emptyList()

    /** A news item as the XML gives it; owner, issue and directory are set when it is linked. */
    @Ignore
    constructor(
        id: String,
        toolbartag: String?,
        level: Int?,
        customKey: String?,
        html: String?,
        mail: String?,
        text: String?,
        title: String?,
        sharinglink: String?,
        pageId: String?,
        pageNumber: String?,
        textChars: Int?,
        lead: String?,
        addOnList: List<AddOn>
    ) : this(id, "", "", toolbartag, level, customKey, html, mail, text, title, sharinglink, pageId, pageNumber, textChars, lead, null, false, null, false) {
        // Unlinked items start with sectionId and directory null and both flags false: not parsed
        // from a section XML and not bookmarked.
        this.addOnList = addOnList
    }
}
