/*
 * Keeps the helpers an issue list needs, so each screen builds its adapters by giving only the
 * choices that differ per list. create passes those helpers on together with the fragment.
 */
package app.ui.issueslist

import androidx.fragment.app.Fragment
import app.download.IssueLoader
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.ui.DateUtil
import app.ui.DeviceHelper
import at.apa.pdfwlclient.data.model.DashboardWidget

/**
 * Builds the issue lists of one screen ([fragment], which hears their clicks). widgetIndex is the
 * row of a multi shelf (the first may be highlighted); issueWidth and issueHeight fix the cover
 * size of a dashboard widget's list (-1 for none).
 */
class IssueItemAdapterFactory(
    private val fragment: Fragment,
    private val deviceHelper: DeviceHelper,
    private val assetsHelper: AssetSettings,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val issueLoader: IssueLoader
) {
    /**
     * requireContext throws IllegalStateException if the fragment is not attached, so create must
     * be called while it is. The fragment itself is passed alongside its context.
     */
    fun create(type: AdapterType, widgetIndex: Int = 0, issueWidth: Int = -1, issueHeight: Int = -1, widget: DashboardWidget? = null) =
        IssueItemAdapter(
            type, widgetIndex, issueWidth, issueHeight, widget, fragment.requireContext(), fragment,
            deviceHelper, assetsHelper, dateUtil, preferencesHelper, issueLoader
        )
}
