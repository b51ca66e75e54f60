/*
 * Logs the position of each selected live content tab, or null when no tab is passed; unselecting
 * and reselecting a tab do nothing.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import com.google.android.material.tabs.TabLayout
import logging.Logger

/**
 * The live content tabs: the pager follows the selected tab through its mediator, so a selection
 * is only logged.
 */
class TabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        Logger.logInfo("LiveContent -> tab selected: ${tab?.position}")
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
