/*
 * Persists a sub-issue and the content under it: the sub-issue row first, then its pages and
 * sections through the repository without bookmarks, then each article tile group followed by that
 * group's items.
 */
package app.data

import logging.Logger

import at.apa.pdfwlclient.data.model.issue.SubIssue

internal class SaveSubIssueAction(
    private val subIssue: SubIssue,
    private val repo: LocalDataRepository,
) {

    suspend operator fun invoke() {
        Logger.channel.info("DB -> saveSubIssue: " + subIssue.id)
        repo.subIssueDao.upsert(subIssue)

        // Null means no bookmark list is supplied here, unlike the page and section save actions,
        // which fetch one first.
        subIssue.pageList.forEach { page ->
            repo.forwardReplacePageBlocks(page, null)
        }

        subIssue.sectionList.forEach { section ->
            repo.forwardReplaceSectionNewsItems(section, null)
        }

        subIssue.articleTiles.forEach { articleTilesGroup ->
            Logger.channel.info("DB -> save articleTilesGroup: " + articleTilesGroup)
            repo.articleTilesGroupDao.upsert(articleTilesGroup)
            articleTilesGroup.articleTilesItems.forEach { articleTilesItem ->
                Logger.channel.info("DB -> save items of articleTilesGroup: " + articleTilesItem)
                repo.articleTilesItemDao.upsert(articleTilesItem)
            }
        }
    }
}
