package app.database

import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions

/**
 * The region-groups-with-regions DAO (RegionGroupDao.java).
 */
interface ClientUpdateInfoLoader {
    /**
     * Kotlin suspend form. It returns the result or the suspension marker.
     */
    suspend fun getAllRegionGroups(): List<RegionGroupWithRegions>
}
