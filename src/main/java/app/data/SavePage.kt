/*
 * Persists a page together with its news items, blocks and their add-ons, marking each news item
 * as bookmarked when its id appears in the supplied bookmark list.
 */
package app.data

import logging.Logger
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.issue.Page

class SavePage(
    private val page: Page,
    private val repository: LocalDataRepository,
    private val bookmarks: List<Bookmark>?,
) {
    suspend operator fun invoke() {
        Logger.channel.debug("DB -> savePage: $page")
        repository.pageDao.upsert(page)

        // A null bookmarks list leaves every news item unbookmarked, and the flag is set before
        // the upsert so it is stored.
        page.newsItemList.forEach { newsItem ->
            newsItem.isBookmarked = bookmarks?.any { it.newsItemId == newsItem.id } == true
            repository.newsItemDao.upsert(newsItem)
            repository.addonDao.upsertAll(newsItem.addOnList)
        }

        page.blockList.forEach { block ->
            repository.blockDao.upsert(block)
            repository.addonDao.upsertAll(block.addOnList)
        }
    }
}
