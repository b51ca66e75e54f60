/*
 * Fills a sub-issue in place with its pages, sections and article tile groups read from the local
 * database. Each page and section gets the sub-issue's owner ids set and its own relations loaded.
 */
package app.data

import logging.Logger
import at.apa.pdfwlclient.data.model.issue.SubIssue

class ResolveSubIssueDependencies(
    private val issueId: String,
    private val subIssue: SubIssue,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke() {
        Logger.channel.debug("DB -> resolveSubIssueDependencies issueId=$issueId")
        // Each page is stamped with the sub-issue id and owning issue id before its relations are
        // loaded, and the resulting list replaces pageList.
        subIssue.pageList = repository.pageDao.getPageList(subIssue.id, issueId).onEach {
            it.subIssueId = subIssue.id
            it.owningIssueId = subIssue.owningIssueId
            it.forwardLoadPageRelations(repository, issueId)
        }
        subIssue.sectionList = repository.sectionDao.queryFirst(subIssue.id, issueId)
            .onEach {
                it.subIssueId = subIssue.id
                it.owningIssueId = subIssue.owningIssueId
                it.forwardLoadSectionRelations(repository, issueId)
            }

        // load ArticleTiles
        val groups = repository.articleTilesGroupDao.findBySubIssueIdAndOwningIssueId(
            subIssueId = subIssue.id,
            owningIssueId = issueId,
        )
        // Tile items are looked up by each group's name and the group's own owningIssueId, not by
        // the sub-issue id.
        groups.forEach {
            it.articleTilesItems = repository.articleTilesItemDao.findBySubIssueIdAndOwningIssueId(
                name = it.name,
                owningIssueId = it.owningIssueId,
            )
        }
        // The groups are assigned only after every group has its items attached.
        subIssue.articleTiles = groups
    }
}
