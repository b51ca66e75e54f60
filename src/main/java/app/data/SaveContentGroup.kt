/*
 * Writes a downloaded content group bundle to the database: first the group row, then all its
 * loadable items, as two separate upserts without a shared transaction.
 */
package app.data

import logging.Logger
import app.content.ContentGroupBundle

class SaveContentGroup(
    private val contentGroup: ContentGroupBundle,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke() {
        Logger.channel.debug("download -> DB -> saveContentGroup contentGroup: ${contentGroup.contentGroup.groupId}")
        repository.contentGroupDao.upsert(contentGroup.contentGroup)
        repository.loadableItemDao.upsertAll(contentGroup.items)
    }
}
