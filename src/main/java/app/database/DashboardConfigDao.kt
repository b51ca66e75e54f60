/*
 * Adds a read of all dashboard widget configs and a read of one config by its key to the base DAO.
 */
package app.database

import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig

interface DashboardConfigDao : ArticleTilesBaseDao {
    suspend fun getAll(): List<DashboardWidgetConfig>

    suspend fun getByKey(key: String): DashboardWidgetConfig?
}
