/*
 * One suspend read returning every ContentGroupBundle; ContentGroupWithLoadableItemsDaoImpl
 * implements it.
 */
package app.database

import app.content.ContentGroupBundle

/**
 * The content-groups-with-loadable-items DAO.
 */
interface RegionGroupWithRegionsDao {
    suspend fun loadAll(): List<ContentGroupBundle>
}
