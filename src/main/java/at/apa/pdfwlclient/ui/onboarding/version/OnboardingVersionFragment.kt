/*
 * Shows the onboarding's version page from its layout and writes the version name into the title
 * once the view exists. nudgeVersion works only while the view exists; before the view is created
 * or after it is gone it does nothing.
 */
package at.apa.pdfwlclient.ui.onboarding.version

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import app.ui.AppUtils
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R

/** The onboarding's page on this version of the app: its number and what it brings. */
class OnboardingVersionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_version, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The version name fills the title string's format argument.
        view.findViewById<TextView>(R.id.onboarding_version_title).text =
            getString(R.string.onboarding_version_title, AppUtils.getVersionName(requireContext()))
    }

    /** Scrolls the page one pixel up and back, so a page shown again redraws its text. */
    fun nudgeVersion() {
        view?.findViewById<ScrollView>(R.id.onboarding_version_scroll)?.run {
            // A one-pixel scroll down and back again, so the scroll position ends where it
            // started.
            scrollBy(0, 1)
            scrollBy(0, -1)
        }
    }

    companion object {
        fun newInstance(): OnboardingVersionFragment = OnboardingVersionFragment()
    }
}
