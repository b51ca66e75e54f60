/*
 * Ties both query objects to one driver and one payload adapter, and defines schema version 1.
 * create builds the user property table keyed by tag, the payload table with an autoincrement id,
 * and an index on payload timestamps.
 */
package app.storage.statistics

import app.storage.statistics.api.StatisticPayload
import app.storage.statistics.api.StatisticsDatabaseApi
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class StatisticsDatabase(
    driver: SqlDriver,
    val statisticPayloadTableAdapter: StatisticPayload.StatisticPayloadAdapter,
) : TransacterImpl(driver), StatisticsDatabaseApi {
  /**
   * Both query objects receive this database, which is how they reach the payload adapter and each
   * other's listener lists.
   */
  override val statisticPayloadQueries: StatisticPayloadQueries = StatisticPayloadQueries(this, driver)

  override val userPropertyQueries: UserPropertyQueries = UserPropertyQueries(this, driver)

  object StatisticsDatabaseSchema : SqlDriver.Schema {
    override val version: Int
      get() = 1

    override fun create(driver: SqlDriver): Unit {
      driver.execute(null, """
          |CREATE TABLE userPropertyTable (
          |    userPropertyTypeTag TEXT NOT NULL PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
      driver.execute(null, """
          |CREATE TABLE statisticPayloadTable (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    payload TEXT NOT NULL,
          |    timestampUnixMillis INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          "CREATE INDEX statisticPayloadTable_timestamp_index ON statisticPayloadTable(timestampUnixMillis)",
          0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ): Unit {
    }
  }
}
