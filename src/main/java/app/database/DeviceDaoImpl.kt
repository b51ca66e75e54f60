/*
 * Stores the Device row through EntityDao, keyed by id. Its two dates are turned into column
 * values through DateConverter on write and back into dates on read.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.api.Device

class DeviceDaoImpl(db: RoomDatabase) : EntityDao<Device>(
    db, "Device",
    listOf("id", "aboId", "isAdminDevice", "isAlwaysAuthorized", "clientVersion", "isDeviceLog", "deviceType", "locale", "pushToken",
        "region", "registrationTime", "freedaysExpiredTime", "osVersion", "deviceModel", "aboLoggedIn"),
    listOf("id")
), DeviceDao {

    override fun values(entity: Device) = with(entity) {
        // The dates go through converter.fromDate because bindAll accepts only null, String,
        // Boolean, Int, Long and Double.
        listOf(id, aboId, isAdminDevice, isAlwaysAuthorized, clientVersion, isDeviceLog, deviceType, locale, pushToken,
            region, converter.fromDate(registrationTime), converter.fromDate(freedaysExpiredTime), osVersion, deviceModel, aboLoggedIn)
    }

    override fun read(cursor: Cursor) = with(cursor) {
        // Only id is forced non-null; every other field may read as null.
        Device(string("id")!!, string("aboId"), bool("isAdminDevice"), bool("isAlwaysAuthorized"), string("clientVersion"),
            bool("isDeviceLog"), string("deviceType"), string("locale"), string("pushToken"), string("region"),
            converter.toDate(long("registrationTime")), converter.toDate(long("freedaysExpiredTime")), string("osVersion"),
            string("deviceModel"), bool("aboLoggedIn"))
    }

    /**
     * LIMIT 1 with no ORDER BY returns whichever row SQLite yields first, and null on an empty
     * table.
     */
    override suspend fun getDevice() = queryOne("SELECT * FROM Device LIMIT 1")
}
