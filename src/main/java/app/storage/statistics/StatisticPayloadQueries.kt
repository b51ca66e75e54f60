/*
 * Runs the statements on the statistic payload table through a SQLDelight driver. selectAll reads
 * every row, insert adds one, deleteByIds removes a set by id, and lastInsertedId reads SQLite's
 * last row id. Payload JSON is converted to and from text by the database's payload adapter on
 * each read and write. After an insert or delete, the selectAll and table listener lists of the
 * database's payload query object are notified, so observers of those queries re-run.
 */
package app.storage.statistics

import app.storage.statistics.api.StatisticPayload
import app.storage.statistics.api.StatisticPayloadQueriesApi
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlinx.serialization.json.JsonElement

internal class StatisticPayloadQueries(
    private val database: StatisticsDatabase,
    private val driver: SqlDriver,
) : TransacterImpl(driver), StatisticPayloadQueriesApi {
  private val selectAllQueries: MutableList<Query<*>> = copyOnWriteList()

  private val tableQueries: MutableList<Query<*>> = copyOnWriteList()

  private val lastInsertedIdQueries: MutableList<Query<*>> = copyOnWriteList()

  override fun selectAll(): Query<StatisticPayload> = selectAllMapped { id, payload, timestampUnixMillis ->
        createPayloadRow(id, payload, timestampUnixMillis)
      }

  /**
   * Columns are read by position after SELECT *: 0 is the id, 1 the payload text and 2 the
   * timestamp, matching the table's column order.
   */
  fun <T : Any> selectAllMapped(mapper: (
    id: Long,
    payload: JsonElement,
    timestampUnixMillis: Long,
  ) -> T): Query<T> = Query(-1852074612, selectAllQueries, driver, "StatisticPayload.sq",
      "selectAll", "SELECT * FROM statisticPayloadTable", { cursor ->
    mapper(
      cursor.getLong(0)!!,
      database.statisticPayloadTableAdapter.payloadAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!
    )
  })

  override fun deleteByIds(ids: Collection<Long>) {
    // For three ids this is a parenthesized list of three ? placeholders, bound at indexes 1 to 3
    // in iteration order. The text depends on the count, so null is passed instead of a statement
    // cache identifier.
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null, """
    |DELETE FROM statisticPayloadTable
    |WHERE id IN $idsIndexes
    """.trimMargin(), ids.size) {
      ids.forEachIndexed { index, id ->
        bindLong(index + 1, id)
      }
    }
    notifyQueries(-494801004) { collectDeleteListeners(this) }
  }

  /**
   * last_insert_rowid is tracked per SQLite connection, so the value refers to the latest insert
   * made on the connection that runs this query.
   */
  override fun lastInsertedId(): Query<Long> = Query(265524578, lastInsertedIdQueries, driver,
      "StatisticPayload.sq", "lastInsertedId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  override fun insert(
    payload: JsonElement,
    timestampUnixMillis: Long,
  ) {
    driver.execute(-914920046,
        """INSERT INTO statisticPayloadTable(payload, timestampUnixMillis) VALUES (?, ?)""", 2) {
          bindString(1,
              database.statisticPayloadTableAdapter.payloadAdapter.encode(payload))
          bindLong(2, timestampUnixMillis)
        }
    notifyQueries(-914920046) { collectInsertListeners(this) }
  }

  private fun createPayloadRow(
    id: Long,
    payload: JsonElement,
    timestampUnixMillis: Long,
  ): StatisticPayload =
      StatisticPayload(
        id,
        payload,
        timestampUnixMillis
      )

  private fun collectDeleteListeners(queries: StatisticPayloadQueries) = queries.database.statisticPayloadQueries.selectAllQueries +
        queries.database.statisticPayloadQueries.tableQueries


  private fun collectInsertListeners(queries: StatisticPayloadQueries) = queries.database.statisticPayloadQueries.selectAllQueries +
        queries.database.statisticPayloadQueries.tableQueries


}
