package app.ui.issueslist

import at.apa.pdfwlclient.data.model.DashboardWidget

/**
 * How the items of one issue list are drawn: their layout, the fixed cover side in pixels (-1 for
 * none) and, for dashboard widgets, the widget whose colours they take.
 */
data class IssueItemConfig(
    val layoutId: Int,
    val type: AdapterType,
    val sizeMode: IssueSizeMode,
    val fixedWidth: Int,
    val fixedHeight: Int,
    val dashboardWidget: DashboardWidget? = null
)
