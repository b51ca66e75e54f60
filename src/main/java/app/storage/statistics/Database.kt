/*
 * Exposes the statistics schema and database to code holding a StatisticsScope, while the concrete
 * database class stays internal.
 */
package app.storage.statistics

import app.storage.StatisticsScope
import app.storage.statistics.api.StatisticPayload
import app.storage.statistics.api.StatisticsDatabaseApi
import com.squareup.sqldelight.db.SqlDriver

fun StatisticsScope.getStatisticsSchema(): SqlDriver.Schema = StatisticsDatabase.StatisticsDatabaseSchema

/**
 * The adapter given here encodes and decodes the payload JSON.
 */
fun StatisticsScope.newStatisticsDatabase(
    driver: SqlDriver,
    statisticPayloadTableAdapter: StatisticPayload.StatisticPayloadAdapter,
): StatisticsDatabaseApi = StatisticsDatabase(
    driver,
    statisticPayloadTableAdapter
)
