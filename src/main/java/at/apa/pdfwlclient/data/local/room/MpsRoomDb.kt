/*
 * Declares the Room database for the app: the entity classes mapped to tables at schema version
 * 37, one date converter for all of them, and an abstract accessor for each DAO or query
 * interface, which Room's generated subclass implements. The companion object builds one instance
 * per process on first request from the application context, with every migration from Migrations
 * registered. Callers should go through getDatabase and take DAOs from the instance it returns
 * rather than building another database on the same file.
 */
package at.apa.pdfwlclient.data.local.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.CacheObject
import at.apa.pdfwlclient.data.model.PodcastProgress
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.data.model.api.ApplicationFeatures
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroup
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.ArticleTilesGroup
import at.apa.pdfwlclient.data.model.issue.ArticleTilesItem
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import app.database.AboSettingsDao
import app.database.AddonDao
import app.database.ApplicationFeaturesDao
import app.database.ApplicationSettingsDao
import app.database.ArticleTilesGroupDao
import app.database.ArticleTilesGroupRepository
import app.database.ArticleTilesIssueDao
import app.database.ArticleTilesIssueNameLookupDao
import app.database.ArticleTilesIssueNameQueries
import app.database.CacheLookupDao
import app.database.ClientUpdateInfoDao
import app.database.ClientUpdateInfoLoader
import app.database.DashboardConfigDao
import app.database.DeviceDao
import app.database.IssueDao
import app.database.LoadableItemDao
import app.database.MultishelfRowConfigDao
import app.database.MultishelfRowConfigRepository
import app.database.PodcastDao
import app.database.RegionDao
import app.database.RegionGroupWithRegionsDao
import app.database.RegionLookupDao
import app.database.RegionQueryDao
import app.database.RegionSelectionDao
import app.database.SectionQueries
import entity.ContentGroup
import entity.LoadableItem
import roomsupport.DateConverter
import roomsupport.Migrations

/**
 * Adding, removing or changing an entity here changes the schema, so the version must go up and
 * Migrations must supply a step from the old version; without that step Room throws when it opens
 * an existing database, because no destructive fallback is set on the builder. exportSchema asks
 * Room to write the schema of each version at build time.
 */
@Database(
    entities = arrayOf(
        MultishelfRowConfig::class,
        DashboardWidgetConfig::class,
        Region::class,
        RegionGroup::class,
        ClientUpdateInfo::class,
        ApplicationSettings::class,
        ApplicationFeatures::class,
        AboSettings::class,
        Device::class,
        Issue::class,
        SubIssue::class,
        Section::class,
        Page::class,
        NewsItem::class,
        Block::class,
        AddOn::class,
        Bookmark::class,
        CacheObject::class,
        LoadableItem::class,
        ContentGroup::class,
        PodcastProgress::class,
        ArticleTilesGroup::class,
        ArticleTilesItem::class
    ), version = 37, exportSchema = true
)
/**
 * Set at database level, so DateConverter applies to every entity and DAO listed here without a
 * per-class annotation.
 */
@TypeConverters(DateConverter::class)
abstract class MpsRoomDb : RoomDatabase() {
    /**
     * These accessors have no body here; Room generates them, so the interfaces they return must
     * be Room DAOs or databases it can implement.
     */
    abstract fun sectionQueries(): SectionQueries

    abstract fun aboSettingsDao(): AboSettingsDao
    abstract fun addonDao(): AddonDao
    abstract fun applicationFeaturesDao(): ApplicationFeaturesDao
    abstract fun applicationSettingsDao(): ApplicationSettingsDao
    abstract fun articleTilesGroupDao(): ArticleTilesGroupDao
    abstract fun articleTilesGroupRepository(): ArticleTilesGroupRepository
    abstract fun articleTilesIssueNameLookupDao(): ArticleTilesIssueNameLookupDao
    abstract fun podcastDao(): PodcastDao
    abstract fun regionLookupDao(): RegionLookupDao
    abstract fun clientUpdateInfoDao(): ClientUpdateInfoDao
    abstract fun cacheLookupDao(): CacheLookupDao
    abstract fun regionGroupWithRegionsDao(): RegionGroupWithRegionsDao
    abstract fun dashboardConfigDao(): DashboardConfigDao
    abstract fun deviceDao(): DeviceDao
    abstract fun issueDao(): IssueDao
    abstract fun loadableItemDao(): LoadableItemDao
    abstract fun multishelfRowConfigDao(): MultishelfRowConfigDao
    abstract fun multishelfRowConfigRepository(): MultishelfRowConfigRepository
    abstract fun articleTilesIssueNameQueries(): ArticleTilesIssueNameQueries
    abstract fun articleTilesIssueDao(): ArticleTilesIssueDao
    abstract fun regionDao(): RegionDao
    abstract fun regionSelectionDao(): RegionSelectionDao
    abstract fun clientUpdateInfoLoader(): ClientUpdateInfoLoader
    abstract fun regionQueryDao(): RegionQueryDao

    companion object {
        /**
         * Volatile makes the write done inside the lock visible to the unlocked read in
         * getDatabase on other threads.
         */
        @Volatile
        private var instance: MpsRoomDb? = null

        fun getDatabase(context: Context): MpsRoomDb {
            // Fast path once the database exists, taking no lock.
            if (instance != null) return instance!!
            synchronized(this) {
                // Checked again under the lock, so two threads that both saw null before locking
                // build only one database, and the second gets the first one's instance.
                instance?.let { return it }
                // The application context lives as long as the process, so the singleton does not
                // keep an Activity or other short-lived context alive.
                val appContext = context.applicationContext
                // The file name fixes where the data lives on disk; a different name would open a
                // new empty database. The migrations array is spread into the vararg parameter.
                instance = Room.databaseBuilder(
                    appContext,
                    MpsRoomDb::class.java, "db_mps.db"
                )
                    .addMigrations(*Migrations.all())
                    .build()
                // Returns the instance that was assigned just above while the lock was held.
                return instance!!
            }
        }
    }
}
