/*
 * Sets one priority for a whole group of loadable items by group id through the DAO, logging the
 * group id and priority first.
 */
package app.data

import logging.Logger

internal class UpdateGroupPriorityAction(
    private val groupId: String,
    private val priority: Int,
    private val repo: LocalDataRepository,
) {

    suspend operator fun invoke() {
        Logger.channel.info("download -> DB -> updateGroupPriorityForLoadableItem groupId: $groupId, priority: $priority")
        repo.loadableItemDao.setGroupPrio(groupId, priority)
    }
}
