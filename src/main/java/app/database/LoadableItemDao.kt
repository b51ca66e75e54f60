/*
 * Declares writes to loadable items: a batch upsert, and column updates scoped by group id or by
 * group and item id.
 */
package app.database

import entity.LoadableItem

interface LoadableItemDao {
    suspend fun upsertAll(items: List<LoadableItem>)

    suspend fun setPausedForGroup(groupId: String, isPaused: Boolean)

    suspend fun setGroupPrio(groupId: String, groupPrio: Int)

    suspend fun setContentLength(groupId: String, itemId: String, contentLength: Long)
}
