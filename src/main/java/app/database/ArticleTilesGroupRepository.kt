package app.database

import at.apa.pdfwlclient.data.model.issue.ArticleTilesItem

/**
 * The article tile item DAO (ArticleTilesDaoImpl).
 */
interface ArticleTilesGroupRepository : ArticleTilesBaseDao {
    /** The items of the tile group with the given name, by position. */
    suspend fun findBySubIssueIdAndOwningIssueId(name: String, owningIssueId: String): List<ArticleTilesItem>
}
