/*
 * Lookup queries for add-ons, found either by news item or by page block, each scoped to its
 * owning issue, or singly by add-on id.
 */
package app.database

import at.apa.pdfwlclient.data.model.issue.AddOn

interface AddonDao : ArticleTilesBaseDao {
    /** The add-ons of a news item, keyed like the news item itself. */
    suspend fun getAddonList(newsItemId: String, owningIssueId: String, ownerId: String): List<AddOn>

    /** The add-ons of a block, keyed like the block itself. */
    suspend fun getBlockAddonList(blockId: String, owningIssueId: String, pageId: String): List<AddOn>

    suspend fun getAddonById(addonId: String, owningIssueId: String): AddOn?
}
