package app.data

import app.logging.Logger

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
