/*
 * Builds the SQLite open helper for MpsRoomDb and hands out its DAOs. createOpenHelper wraps a
 * RoomOpenHelper.Delegate whose hooks create, drop and open the schema kept in the companion's
 * SCHEMA and TABLES lists. Room calls these hooks when the file is new, when its stored version
 * differs from 37, and on every open. The one TABLES array drives dropping, clearing and change
 * tracking, so a table missing from it is never dropped, emptied or observed. Each DAO is built
 * lazily with this database and cached, so every accessor returns one shared instance.
 */
package at.apa.pdfwlclient.data.local.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.database.AboSettingsDaoImpl
import app.database.AddonDaoImpl
import app.database.ApplicationFeaturesDaoImpl
import app.database.ApplicationSettingsDaoImpl
import app.database.ArticleTilesDaoImpl
import app.database.ArticleTilesGroupDaoImpl
import app.database.BlockDaoImpl
import app.database.BookmarkDaoImpl
import app.database.CacheObjectDaoImpl
import app.database.ClientUpdateInfoDaoImpl
import app.database.ContentGroupDao
import app.database.ContentGroupWithLoadableItemsDaoImpl
import app.database.DashboardConfigDaoImpl
import app.database.DeviceDaoImpl
import app.database.IssueDaoImpl
import app.database.LoadableItemDaoImpl
import app.database.MultishelfRowConfigDaoImpl
import app.database.NewsItemDaoImpl
import app.database.PageDaoImpl
import app.database.PodcastProgressDaoImpl
import app.database.RegionDaoImpl
import app.database.RegionGroupDao
import app.database.RegionGroupDaoImpl
import app.database.SectionDaoImpl
import app.database.SubIssueDaoImpl

/**
 * What Room's annotation processor would generate for [MpsRoomDb], written by hand because the
 * processor can't run in this build: the schema of version 37 (tables from the entities, with
 * their foreign keys, so that deleting an issue deletes everything under it) and the DAOs.
 * Room.databaseBuilder finds this class by its name.
 */
@Suppress("DEPRECATION")
class MpsRoomDb_Impl : MpsRoomDb() {

    /**
     * Room calls this once while building the database. RoomOpenHelper writes IDENTITY_HASH into
     * room_master_table when it creates the file and compares it on each later open, throwing if
     * the stored value differs. The legacy hash argument is the same string, so both checks use
     * one value. The helper comes from the configured factory under config.name; a null name gives
     * an in-memory database.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // 37 is the schema version. An existing file with another version goes through the
        // configured migrations, with onPreMigrate first. Under destructive fallback it goes
        // through dropAllTables and then createAllTables instead.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(37) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Statements run in list order. IF NOT EXISTS makes a repeated run leave existing
                // tables and their rows untouched.
                SCHEMA.forEach { db.execSQL(it) }
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // IF EXISTS lets this run on a file where some tables were never created. A table
                // left out of TABLES survives the drop, and createAllTables then skips it through
                // IF NOT EXISTS, so its old structure would stay.
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                // Runs only for a brand-new file, after createAllTables. It forwards to the
                // callbacks added on the builder.
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The order matters here. mDatabase must be set before the tracker initialises on
                // it. Foreign keys must be on before any caller's onOpen callback writes, because
                // SQLite starts each connection with enforcement off, and the CASCADE deletes in
                // SCHEMA only happen while it is on.
                mDatabase = db
                db.execSQL("PRAGMA foreign_keys = ON")
                // Sets up change tracking for TABLES on this connection, so that query observers
                // hear about later writes.
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                // Runs before any migration. It removes the triggers Room keeps for full-text
                // tables, so a migration can alter tables freely.
                dropFtsSyncTriggers(db)
            }

            // Reports every opened schema as valid, so only the version and the identity hash
            // decide how an existing file is handled.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    /**
     * Watches exactly the tables in TABLES; the two empty maps mean no shadow tables and no views.
     * A write through this database to a listed table notifies the observers registered on it.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), *TABLES)

    /**
     * Empties every table in TABLES in one transaction, while keeping the schema, the version and
     * the identity hash.
     */
    override fun clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
            // If any delete throws, this line is skipped and endTransaction rolls back, leaving
            // every row in place.
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // Runs even after a rollback. A full checkpoint copies the write-ahead log into the
            // main file, so the VACUUM below can reclaim the freed pages.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM fails inside a transaction. When this method was called within an outer
            // transaction, endTransaction leaves that transaction open, and the file is not
            // compacted.
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Each DAO is created with this database on first access and then reused. by lazy is
     * synchronized, so threads that ask at the same time get the same instance.
     */
    private val sectionQueries by lazy { SubIssueDaoImpl(this) }
    private val aboSettingsDao by lazy { AboSettingsDaoImpl(this) }
    private val addonDao by lazy { AddonDaoImpl(this) }
    private val applicationFeaturesDao by lazy { ApplicationFeaturesDaoImpl(this) }
    private val applicationSettingsDao by lazy { ApplicationSettingsDaoImpl(this) }
    private val articleTilesGroupDao by lazy { ArticleTilesGroupDaoImpl(this) }
    private val articleTilesGroupRepository by lazy { ArticleTilesDaoImpl(this) }
    private val articleTilesIssueNameLookupDao by lazy { BlockDaoImpl(this) }
    private val podcastDao by lazy { BookmarkDaoImpl(this) }
    private val regionLookupDao by lazy { CacheObjectDaoImpl(this) }
    private val clientUpdateInfoDao by lazy { ClientUpdateInfoDaoImpl(this) }
    private val cacheLookupDao by lazy { ContentGroupDao(this) }
    private val regionGroupWithRegionsDao by lazy { ContentGroupWithLoadableItemsDaoImpl(this) }
    private val dashboardConfigDao by lazy { DashboardConfigDaoImpl(this) }
    private val deviceDao by lazy { DeviceDaoImpl(this) }
    private val issueDao by lazy { IssueDaoImpl(this) }
    private val loadableItemDao by lazy { LoadableItemDaoImpl(this) }
    private val multishelfRowConfigDao by lazy { MultishelfRowConfigDaoImpl(this) }
    private val multishelfRowConfigRepository by lazy { NewsItemDaoImpl(this) }
    private val articleTilesIssueNameQueries by lazy { PageDaoImpl(this) }
    private val articleTilesIssueDao by lazy { PodcastProgressDaoImpl(this) }
    private val regionDao by lazy { RegionDaoImpl(this) }
    private val regionSelectionDao by lazy { RegionGroupDaoImpl(this) }
    private val clientUpdateInfoLoader by lazy { RegionGroupDao(this) }
    private val regionQueryDao by lazy { SectionDaoImpl(this) }

    /**
     * These accessors return the cached lazy instances, so repeated calls never build a second
     * DAO.
     */
    override fun sectionQueries() = sectionQueries
    override fun aboSettingsDao() = aboSettingsDao
    override fun addonDao() = addonDao
    override fun applicationFeaturesDao() = applicationFeaturesDao
    override fun applicationSettingsDao() = applicationSettingsDao
    override fun articleTilesGroupDao() = articleTilesGroupDao
    override fun articleTilesGroupRepository() = articleTilesGroupRepository
    override fun articleTilesIssueNameLookupDao() = articleTilesIssueNameLookupDao
    override fun podcastDao() = podcastDao
    override fun regionLookupDao() = regionLookupDao
    override fun clientUpdateInfoDao() = clientUpdateInfoDao
    override fun cacheLookupDao() = cacheLookupDao
    override fun regionGroupWithRegionsDao() = regionGroupWithRegionsDao
    override fun dashboardConfigDao() = dashboardConfigDao
    override fun deviceDao() = deviceDao
    override fun issueDao() = issueDao
    override fun loadableItemDao() = loadableItemDao
    override fun multishelfRowConfigDao() = multishelfRowConfigDao
    override fun multishelfRowConfigRepository() = multishelfRowConfigRepository
    override fun articleTilesIssueNameQueries() = articleTilesIssueNameQueries
    override fun articleTilesIssueDao() = articleTilesIssueDao
    override fun regionDao() = regionDao
    override fun regionSelectionDao() = regionSelectionDao
    override fun clientUpdateInfoLoader() = clientUpdateInfoLoader
    override fun regionQueryDao() = regionQueryDao

    private companion object {
        /**
         * Stored in room_master_table on creation and checked on every open. Because it is a
         * literal, editing SCHEMA does not change it. A changed schema therefore needs a new
         * delegate version and a new value here together; otherwise existing files keep their old
         * tables.
         */
        const val IDENTITY_HASH = "mps-room-db-37"

        /**
         * Every table the database owns, under the same names SCHEMA creates. The list serves
         * dropping, clearing and invalidation tracking alike, so a new entity's table must be
         * added here as well as to SCHEMA.
         */
        val TABLES = arrayOf(
            "MultishelfRowConfig", "DashboardWidgetConfig", "Region", "RegionGroup", "ClientUpdateInfo", "ApplicationSettings",
            "ApplicationFeatures", "AboSettings", "Device", "Issue", "SubIssue", "Section", "Page", "NewsItem", "Block", "AddOn",
            "Bookmark", "CacheObject", "LoadableItem", "ContentGroup", "PodcastProgress", "ArticleTilesGroup", "ArticleTilesItem"
        )

        /**
         * Appended to every FOREIGN KEY in SCHEMA: changing a parent's key leaves its children
         * alone, while deleting a parent deletes them. Deleting one Issue row removes its SubIssue
         * and NewsItem rows. That in turn removes the Section, Page and ArticleTilesGroup rows of
         * those sub-issues, then the Block and ArticleTilesItem rows, then the AddOn rows of those
         * blocks and news items. Bookmark, PodcastProgress and CacheObject have no foreign keys
         * and survive. SQLite skips a key with any NULL column, so an AddOn with a NULL blockId is
         * not bound to Block.
         */
        const val CASCADE = "ON UPDATE NO ACTION ON DELETE CASCADE"

        /** The tables, parents before children, as Room would create them from the entities. */
        val SCHEMA = listOf(
            "CREATE TABLE IF NOT EXISTS `MultishelfRowConfig` (`categoryId` INTEGER, `key` TEXT, `order` INTEGER, `pageSize` INTEGER, `title` TEXT, `showAllLabel` TEXT, `showAll` INTEGER, PRIMARY KEY(`categoryId`))",
            "CREATE TABLE IF NOT EXISTS `DashboardWidgetConfig` (`categoryId` INTEGER, `key` TEXT, `queryMode` TEXT, `pageSize` INTEGER, `title` TEXT, `showAllLabel` TEXT, `showAll` INTEGER, PRIMARY KEY(`categoryId`))",
            "CREATE TABLE IF NOT EXISTS `Region` (`shortCut` TEXT NOT NULL, `name` TEXT, `defaultRegion` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `regionGroupShortcut` TEXT, PRIMARY KEY(`shortCut`))",
            "CREATE TABLE IF NOT EXISTS `RegionGroup` (`shortcut` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`shortcut`))",
            "CREATE TABLE IF NOT EXISTS `ClientUpdateInfo` (`updateInfoId` INTEGER, `infoText` TEXT, `updateUrl` TEXT, `version` TEXT, PRIMARY KEY(`updateInfoId`))",
            "CREATE TABLE IF NOT EXISTS `ApplicationSettings` (`id` INTEGER, `availablePeriod` INTEGER, `deviceLogUrl` TEXT, `deviceLogUsername` TEXT, `deviceLogPassword` TEXT, `emergencyStatusUrl` TEXT, `emergencyStatusUsername` TEXT, `emergencyStatusPassword` TEXT, `powerSearchAvailableSince` INTEGER, `serverVersion` INTEGER, `publicationInterval` INTEGER, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `ApplicationFeatures` (`parentId` INTEGER, `powerSearchEnabled` INTEGER, `shareLinkEnabled` INTEGER, `voucherEnabled` INTEGER, `nativeIAPEnabled` INTEGER, `nativeAuthViewEnabled` INTEGER, `pdfAdContent` INTEGER, PRIMARY KEY(`parentId`))",
            "CREATE TABLE IF NOT EXISTS `AboSettings` (`aboSettingsId` INTEGER, `authUrl` TEXT, `authRefreshUrl` TEXT, `authClientId` TEXT, `authClientSecret` TEXT, `authType` TEXT, `authLoginUrl` TEXT, `authLogoutUrl` TEXT, `redirectUrl` TEXT, `appAuthEnabled` INTEGER, `grantType` TEXT, `scopes` TEXT, `oidcConfigUrl` TEXT, `clientAuthMethod` TEXT, PRIMARY KEY(`aboSettingsId`))",
            "CREATE TABLE IF NOT EXISTS `Device` (`id` TEXT NOT NULL, `aboId` TEXT, `isAdminDevice` INTEGER, `isAlwaysAuthorized` INTEGER, `clientVersion` TEXT, `isDeviceLog` INTEGER, `deviceType` TEXT, `locale` TEXT, `pushToken` TEXT, `region` TEXT, `registrationTime` INTEGER, `freedaysExpiredTime` INTEGER, `osVersion` TEXT, `deviceModel` TEXT, `aboLoggedIn` INTEGER, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `Issue` (`id` TEXT NOT NULL, `bytesOfAllZips` INTEGER, `isFullyDownloaded` INTEGER NOT NULL, `isReadable` INTEGER NOT NULL, `saveDate` INTEGER, `markedForDeletion` INTEGER NOT NULL, `bezugsArt` TEXT, `banderoleUrl` TEXT, `statsId` TEXT, `width` REAL, `height` REAL, `newsItemCount` INTEGER, `pageCount` INTEGER, `hasArticleTiles` INTEGER, `issueInfo` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `SubIssue` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `directory` TEXT, `issueName` TEXT, `mutationName` TEXT, `mutationShortcut` TEXT, `contentType` TEXT, `bytesOfAllZips` INTEGER, `issueDate` INTEGER, `thumbnailUrl` TEXT, `pathOfIssueXml` TEXT, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`owningIssueId`) REFERENCES `Issue`(`id`) $CASCADE)",
            "CREATE TABLE IF NOT EXISTS `Section` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `title` TEXT, `sectionXml` TEXT, `urlOfSectionZip` TEXT, `bytesOfSectionZip` INTEGER NOT NULL, `directory` TEXT, `isComplete` INTEGER, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) $CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_Section_subIssueId_owningIssueId` ON `Section` (`subIssueId`, `owningIssueId`)",
            "CREATE TABLE IF NOT EXISTS `Page` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `number` TEXT, `chapter` TEXT, `pageXml` TEXT, `isAdPage` INTEGER, `isDoublePage` INTEGER, `urlOfPageZip` TEXT, `bytesOfPageZip` INTEGER NOT NULL, `thumbnail` TEXT, `width` REAL, `height` REAL, `pdf` TEXT, `svg` TEXT, `directory` TEXT, `isComplete` INTEGER NOT NULL, `customKey` TEXT, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) $CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_Page_subIssueId_owningIssueId` ON `Page` (`subIssueId`, `owningIssueId`)",
            "CREATE TABLE IF NOT EXISTS `NewsItem` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `toolbartag` TEXT, `level` INTEGER, `customKey` TEXT, `html` TEXT, `mail` TEXT, `text` TEXT, `title` TEXT, `sharinglink` TEXT, `pageId` TEXT, `pageNumber` TEXT, `textChars` INTEGER, `lead` TEXT, `sectionId` TEXT, `parsedFromSectionXml` INTEGER NOT NULL, `directory` TEXT, `isBookmarked` INTEGER NOT NULL, PRIMARY KEY(`id`, `owningIssueId`, `ownerId`), FOREIGN KEY(`owningIssueId`) REFERENCES `Issue`(`id`) $CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_NewsItem_owningIssueId` ON `NewsItem` (`owningIssueId`)",
            "CREATE TABLE IF NOT EXISTS `Block` (`id` TEXT NOT NULL, `pageId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `coords` TEXT, `firstBlock` INTEGER, `assignedNewsItem` TEXT, PRIMARY KEY(`id`, `pageId`, `owningIssueId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) $CASCADE)",
            "CREATE TABLE IF NOT EXISTS `AddOn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addonId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `iconType` TEXT, `filename` TEXT, `customKey` TEXT, `isOffline` INTEGER, `url` TEXT, `bytesOfAddon` INTEGER, `directory` TEXT, `isExternal` INTEGER, `blockId` TEXT, `blockPageId` TEXT, `newsItemId` TEXT, `newItemOwnerId` TEXT, FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) $CASCADE, FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) $CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_AddOn_newsItemId_owningIssueId_newItemOwnerId` ON `AddOn` (`newsItemId`, `owningIssueId`, `newItemOwnerId`)",
            "CREATE INDEX IF NOT EXISTS `index_AddOn_blockId_blockPageId_owningIssueId` ON `AddOn` (`blockId`, `blockPageId`, `owningIssueId`)",
            "CREATE TABLE IF NOT EXISTS `Bookmark` (`newsItemId` TEXT NOT NULL, `newsItemName` TEXT, `newsItemLead` TEXT, `issueId` TEXT, `issueTitle` TEXT, `issueDate` TEXT, `serverId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `pageThumbnailUrl` TEXT, `chapterTitle` TEXT, `addonCount` INTEGER, `addonLinkCount` INTEGER, `addonSlideshowCount` INTEGER, `addonVideoCount` INTEGER, PRIMARY KEY(`newsItemId`))",
            "CREATE TABLE IF NOT EXISTS `CacheObject` (`url` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `lastHeadRequest` INTEGER NOT NULL, PRIMARY KEY(`url`))",
            "CREATE TABLE IF NOT EXISTS `ContentGroup` (`groupId` TEXT NOT NULL, `totalBytes` INTEGER, `pubDate` TEXT, `mutation` TEXT, PRIMARY KEY(`groupId`))",
            "CREATE TABLE IF NOT EXISTS `LoadableItem` (`itemId` TEXT NOT NULL, `url` TEXT, `groupId` TEXT NOT NULL, `isPaused` INTEGER NOT NULL, `groupPrio` INTEGER, `itemPrio` INTEGER NOT NULL, `type` TEXT, `xmlFilePath` TEXT, `thumbnailUrl` TEXT, `banderoleUrl` TEXT, `contentLength` INTEGER, `width` REAL, `height` REAL, `isOpenFromBackgroundPush` INTEGER NOT NULL, `bezugsArt` TEXT, `statsId` TEXT, `newsItemCount` INTEGER, `pageCount` INTEGER, `hasArticleTiles` INTEGER, `issueInfo` TEXT, PRIMARY KEY(`itemId`), FOREIGN KEY(`groupId`) REFERENCES `ContentGroup`(`groupId`) $CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_LoadableItem_groupId` ON `LoadableItem` (`groupId`)",
            "CREATE TABLE IF NOT EXISTS `PodcastProgress` (`guid` TEXT NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`guid`))",
            "CREATE TABLE IF NOT EXISTS `ArticleTilesGroup` (`name` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `subIssueId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`name`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) $CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_ArticleTilesGroup_subIssueId_owningIssueId` ON `ArticleTilesGroup` (`subIssueId`, `owningIssueId`)",
            "CREATE TABLE IF NOT EXISTS `ArticleTilesItem` (`newsItemId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `name` TEXT NOT NULL, `textChars` INTEGER, `hasTitle` INTEGER, `imageCount` INTEGER, `videoCount` INTEGER, `webLinkCount` INTEGER, `position` INTEGER NOT NULL, PRIMARY KEY(`newsItemId`, `owningIssueId`), FOREIGN KEY(`owningIssueId`, `name`) REFERENCES `ArticleTilesGroup`(`owningIssueId`, `name`) $CASCADE)",
            "CREATE INDEX IF NOT EXISTS `index_ArticleTilesItem_owningIssueId_name` ON `ArticleTilesItem` (`owningIssueId`, `name`)"
        )
    }
}
