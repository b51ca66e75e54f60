/*
 * Adds a suspend read of the stored Device, or null, to the base DAO.
 */
package app.database

import at.apa.pdfwlclient.data.model.api.Device

/** The registered device; the table holds at most this one row. */
interface DeviceDao : ArticleTilesBaseDao {
    suspend fun getDevice(): Device?
}
