/*
 * Inflates the onboarding's welcome page from its layout and does nothing more; it has no state or
 * arguments, so newInstance only builds a new fragment.
 */
package at.apa.pdfwlclient.ui.onboarding.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R

/** The onboarding's first page: it greets the user. */
class OnboardingWelcomeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_welcome, container, false)

    companion object {
        fun newInstance(): OnboardingWelcomeFragment = OnboardingWelcomeFragment()
    }
}
