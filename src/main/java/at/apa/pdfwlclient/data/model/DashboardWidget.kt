/*
 * Only name and type are constructor properties, so equals, hashCode and copy see just those two.
 * The settings start at the defaults below, are overwritten after construction, and are lost on
 * copy.
 */
package at.apa.pdfwlclient.data.model

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetType

/**
 * One dashboard widget as the layout configures it (WidgetWrapperView reads the attributes): its
 * name and type, and the settings its type allows. A drawable of 0 means none.
 */
data class DashboardWidget(val name: String, val type: WidgetType) {
    var logoDrawable: Int = 0
    var backgroundDrawable: Int = 0
    var isFullSizeImage: Boolean = false
    var backgroundUrl: String = ""
    var isWeekliWidget: Boolean = false
    var autoscrollEverySeconds: Int = 0
    var updateIntervalInMinutes: Int = 5
    var issueStatusIconColor: Int = 0
    var key: String = ""
    var url: String = ""
    var paidContentType: String = ""
    var issueDateColor: Int = 0
    var logoUrl: String = ""
    var isNeedsLocation: Boolean = false
    var authHeaderType: String? = null
}
