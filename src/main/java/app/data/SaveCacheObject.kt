/*
 * Builds a cache record from the key, the Long value and the current time in milliseconds, then
 * inserts or updates it.
 */
package app.data

import logging.Logger
import at.apa.pdfwlclient.data.model.CacheObject

class SaveCacheObject(
    private val key: String,
    private val value: Long,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke() =
        CacheObject(key, value, System.currentTimeMillis()).let {
            Logger.channel.info("ImageCache -> save cacheObject: $it")
            repository.cacheObjectDao.upsert(it)
        }
}
