/*
 * Extends the shared base DAO with one suspend read that returns a page's blocks; BlockDaoImpl
 * implements it over the Block table.
 */
package app.database

import at.apa.pdfwlclient.data.model.issue.Block

/**
 * The block DAO: adds the lookup of a page's blocks, keyed by page id and owning issue id.
 */
interface ArticleTilesIssueNameLookupDao : ArticleTilesBaseDao {
    suspend fun getBlockList(pageId: String, owningIssueId: String): List<Block>
}
