/*
 * Looks up a dashboard widget configuration by its key through the DAO and returns whatever the
 * DAO yields.
 */
package app.data

import logging.Logger

internal class GetDashboardWidgetConfigAction(
    private val key: String,
    private val repo: LocalDataRepository,
) {

    suspend operator fun invoke() = run {
        Logger.channel.info("DB -> getDashboardWidgetConfigByKey " + key)
        repo.dashboardWidgetConfigDao.getByKey(key)
    }
}
