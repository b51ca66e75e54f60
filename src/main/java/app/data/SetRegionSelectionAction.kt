package app.data

import logging.Loggerapp.logging

internal class SetRegionSelectionAction(
    private val regionId: String,
    private val repo: LocalDataRepository,
) {

    suspend operator fun invoke() {
        Logger.channel.info("DB -> setRegionSelection (" + regionId + ")")
        // deleteAll must run first, or it would wipe the new selection.
        repo.regionDao().deleteAll()
        repo.regionDao().markSelected(regionId)
    }
}
