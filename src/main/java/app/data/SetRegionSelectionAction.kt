package app.data

import logging.Logger

internal class SetRegionSelectionAction(
    private val regionId: String,
    private val repo: LocalDataRepository,
) {

    suspend operator fun invoke() {
        Logger.channel.info("DB -> setRegionSelection (" + regionId + ")")
        // clearSelection must run first, or it would unmark the new selection.
        repo.regionDao.clearSelection()
        repo.regionDao.markSelected(regionId)
    }
}
