/*
 * Stores a section, then each of its news items with their add-ons, marking an item bookmarked
 * when any bookmark names its id.
 */
package app.data

import logging.Logger

import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.issue.Section

internal class SaveSectionAction(
    private val section: Section,
    private val repo: LocalDataRepository,
    private val bookmarks: List<Bookmark>?,
) {

    suspend operator fun invoke() {
        Logger.channel.info("DB -> saveSection: " + section.id)
        repo.sectionDao.upsert(section)
        section.newsItemList.forEach { newsItem ->
            val bookmark = bookmarks?.any { it.newsItemId == newsItem.id } ?: false
            // The flag is set before the upsert so the stored news item row carries it.
            newsItem.isBookmarked = bookmark
            repo.newsItemDao.upsert(newsItem)
            repo.addonDao.upsertAll(newsItem.addOnList)
        }
    }
}
