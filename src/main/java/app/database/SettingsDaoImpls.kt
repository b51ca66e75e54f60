/*
 * Holds the EntityDao subclasses for server-sent configuration: application settings, abo
 * settings, application features, dashboard widget configs and multishelf row configs. Each maps
 * its entity to and from a table through fixed column lists and one key column, and adds the reads
 * its DAO interface declares. Saving goes through EntityDao's upsert and insert. Single settings
 * rows are read with LIMIT 1, and the two config tables are looked up by their key column.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.data.model.api.ApplicationFeatures
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig

/** The settings the server sends, one row each under a fixed key. */
class ApplicationSettingsDaoImpl(db: RoomDatabase) : EntityDao<ApplicationSettings>(
    db, "ApplicationSettings",
    listOf("id", "availablePeriod", "deviceLogUrl", "deviceLogUsername", "deviceLogPassword", "emergencyStatusUrl",
        "emergencyStatusUsername", "emergencyStatusPassword", "powerSearchAvailableSince", "serverVersion", "publicationInterval"),
    listOf("id")
), ApplicationSettingsDao {

    override fun values(entity: ApplicationSettings) = with(entity) {
        // powerSearchAvailableSince goes through converter.fromLocalDate so that bindAll gets a
        // plain value, and read() turns it back with toLocalDate.
        listOf(id, availablePeriod, deviceLogUrl, deviceLogUsername, deviceLogPassword, emergencyStatusUrl,
            emergencyStatusUsername, emergencyStatusPassword, converter.fromLocalDate(powerSearchAvailableSince), serverVersion, publicationInterval)
    }

    override fun read(cursor: Cursor) = with(cursor) {
        // Every field is read as nullable, so an empty column stays null instead of throwing.
        ApplicationSettings(long("id"), int("availablePeriod"), string("deviceLogUrl"), string("deviceLogUsername"),
            string("deviceLogPassword"), string("emergencyStatusUrl"), string("emergencyStatusUsername"),
            string("emergencyStatusPassword"), converter.toLocalDate(long("powerSearchAvailableSince")), int("serverVersion"),
            int("publicationInterval"))
    }

    /**
     * LIMIT 1 with no ORDER BY returns whichever row SQLite yields first, or null on an empty
     * table.
     */
    override suspend fun getApplicationSettings() = queryOne("SELECT * FROM ApplicationSettings LIMIT 1")
}

/** The server sends abo settings without a key, so each save adds a row; the newest one counts. */
class AboSettingsDaoImpl(db: RoomDatabase) : EntityDao<AboSettings>(
    db, "AboSettings",
    listOf("aboSettingsId", "authUrl", "authRefreshUrl", "authClientId", "authClientSecret", "authType", "authLoginUrl",
        "authLogoutUrl", "redirectUrl", "appAuthEnabled", "grantType", "scopes", "oidcConfigUrl", "clientAuthMethod"),
    listOf("aboSettingsId")
), AboSettingsDao {

    /**
     * isAppAuthEnabled goes into the appAuthEnabled column; because the names differ, values() and
     * read() must change together.
     */
    override fun values(entity: AboSettings) = with(entity) {
        listOf(aboSettingsId, authUrl, authRefreshUrl, authClientId, authClientSecret, authType, authLoginUrl,
            authLogoutUrl, redirectUrl, isAppAuthEnabled, grantType, scopes, oidcConfigUrl, clientAuthMethod)
    }

    override fun read(cursor: Cursor) = with(cursor) {
        AboSettings(long("aboSettingsId"), string("authUrl"), string("authRefreshUrl"), string("authClientId"),
            string("authClientSecret"), string("authType"), string("authLoginUrl"), string("authLogoutUrl"),
            string("redirectUrl"), bool("appAuthEnabled"), string("grantType"), string("scopes"), string("oidcConfigUrl"),
            string("clientAuthMethod"))
    }

    /**
     * The highest aboSettingsId wins: with rows 3 and 7 stored, the row with 7 comes back.
     */
    override suspend fun getAboSettings() = queryOne("SELECT * FROM AboSettings ORDER BY aboSettingsId DESC LIMIT 1")
}

class ApplicationFeaturesDaoImpl(db: RoomDatabase) : EntityDao<ApplicationFeatures>(
    db, "ApplicationFeatures",
    listOf("parentId", "powerSearchEnabled", "shareLinkEnabled", "voucherEnabled", "nativeIAPEnabled", "nativeAuthViewEnabled", "pdfAdContent"),
    listOf("parentId")
), ApplicationFeaturesDao {

    /**
     * Properties with an is prefix map to columns without it, such as isPowerSearchEnabled to
     * powerSearchEnabled.
     */
    override fun values(entity: ApplicationFeatures) = with(entity) {
        listOf(parentId, isPowerSearchEnabled, isShareLinkEnabled, isVoucherEnabled, isNativeIAPEnabled, isNativeAuthViewEnabled, pdfAdContent)
    }

    override fun read(cursor: Cursor) = with(cursor) {
        ApplicationFeatures(long("parentId"), bool("powerSearchEnabled"), bool("shareLinkEnabled"), bool("voucherEnabled"),
            bool("nativeIAPEnabled"), bool("nativeAuthViewEnabled"), bool("pdfAdContent"))
    }

    /**
     * Reads one row with LIMIT 1, and null when the table is empty.
     */
    override suspend fun getApplicationFeatures() = queryOne("SELECT * FROM ApplicationFeatures LIMIT 1")
}

/**
 * Keyed by categoryId, so when an insert conflicts, upsert updates the row with that categoryId
 * and delete matches on it.
 */
class DashboardConfigDaoImpl(db: RoomDatabase) : EntityDao<DashboardWidgetConfig>(
    db, "DashboardWidgetConfig", listOf("categoryId", "key", "queryMode", "pageSize", "title", "showAllLabel", "showAll"), listOf("categoryId")
), DashboardConfigDao {

    override fun values(entity: DashboardWidgetConfig) = with(entity) { listOf(categoryId, key, queryMode, pageSize, title, showAllLabel, showAll) }

    override fun read(cursor: Cursor) = with(cursor) {
        DashboardWidgetConfig(int("categoryId"), string("key"), string("queryMode"), int("pageSize"), string("title"),
            string("showAllLabel"), bool("showAll"))
    }

    /**
     * With no ORDER BY, the configs come back in whatever order SQLite returns them.
     */
    override suspend fun getAll() = query("SELECT * FROM DashboardWidgetConfig")

    /**
     * key is quoted because it is an SQLite keyword; LIMIT 1 keeps the first row when several
     * share a key.
     */
    override suspend fun getByKey(key: String) = queryOne("SELECT * FROM DashboardWidgetConfig WHERE `key` = ? LIMIT 1", key)
}

class MultishelfRowConfigDaoImpl(db: RoomDatabase) : EntityDao<MultishelfRowConfig>(
    db, "MultishelfRowConfig", listOf("categoryId", "key", "order", "pageSize", "title", "showAllLabel", "showAll"), listOf("categoryId")
), MultishelfRowConfigDao {

    /**
     * order is both a field and an SQL keyword; EntityDao quotes every column name, so it can be
     * written as it is.
     */
    override fun values(entity: MultishelfRowConfig) = with(entity) { listOf(categoryId, key, order, pageSize, title, showAllLabel, showAll) }

    override fun read(cursor: Cursor) = with(cursor) {
        MultishelfRowConfig(int("categoryId"), string("key"), int("order"), int("pageSize"), string("title"),
            string("showAllLabel"), bool("showAll"))
    }

    /**
     * Null when no row has this key.
     */
    override suspend fun getByKey(key: String) = queryOne("SELECT * FROM MultishelfRowConfig WHERE `key` = ? LIMIT 1", key)

    /**
     * Sorts by the quoted order column and reads only categoryId; the result is null on an empty
     * table or a NULL categoryId.
     */
    override suspend fun getFirstId() =
        select("SELECT categoryId FROM MultishelfRowConfig ORDER BY `order` LIMIT 1") { it.int("categoryId") }.firstOrNull()
}
