/*
 * Builds the privacy screen as a PrivacyFragment that depends only on whether it was opened from
 * settings. createConsentDialog always returns null, so no consent dialog is provided.
 */
package app.di

import android.content.Context
import androidx.fragment.app.Fragment
import privacy.base.PrivacyProvider
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment

object PrivacyScreenFactory {
    fun createPrivacyFragment(openedFromSettings: Boolean, context: Context): Fragment =
        PrivacyFragment.newInstance(openedFromSettings)

    fun createConsentDialog(context: Context): PrivacyProvider? = null
}
