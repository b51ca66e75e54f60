/*
 * Reads and writes the user property table, which holds one text value per type tag. selectAll
 * maps each row to a UserProperty. insertOrReplace stores one row, then notifies the selectAll
 * listeners of the database's user property query object so observers reload.
 */
package app.storage.statistics

import app.storage.statistics.api.UserProperty
import app.storage.statistics.api.UserPropertyQueriesApi
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class UserPropertyQueries(
    private val database: StatisticsDatabase,
    private val driver: SqlDriver,
) : TransacterImpl(driver), UserPropertyQueriesApi {
  private val selectAllQueries: MutableList<Query<*>> = copyOnWriteList()

  private val tableQueries: MutableList<Query<*>> = copyOnWriteList()

  override fun selectAll(): Query<UserProperty> = selectAllMapped { userPropertyTypeTag, value ->
        createUserProperty(userPropertyTypeTag, value)
      }

  /**
   * Column 0 is the tag and column 1 the value, read by position from SELECT *.
   */
  fun <T : Any> selectAllMapped(mapper: (userPropertyTypeTag: String, value: String) -> T):
      Query<T> = Query(-1499545174, selectAllQueries, driver, "UserProperty.sq", "selectAll",
      "SELECT * FROM userPropertyTable", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  })

  override fun insertOrReplace(userPropertyTable: UserProperty) {
    // Because the tag is the primary key, a second insert with the same tag replaces the stored
    // value rather than failing.
    driver.execute(-147039363,
        """INSERT OR REPLACE INTO userPropertyTable (userPropertyTypeTag, value) VALUES (?, ?)""",
        2) {
      bindString(1, userPropertyTable.userPropertyTypeTag)
      bindString(2, userPropertyTable.value)
    }
    notifyQueries(-147039363) { collectUpdateListeners(this) }
  }

  private fun createUserProperty(userPropertyTypeTag: String, value: String): UserProperty =
      UserProperty(
        userPropertyTypeTag,
        value
      )

  private fun collectUpdateListeners(queries: UserPropertyQueries) = queries.database.userPropertyQueries.selectAllQueries

}
