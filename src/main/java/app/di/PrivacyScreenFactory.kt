package app.di

import android.content.Context
import androidx.fragment.app.Fragment
import app.privacy.PrivacyProvider
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment

object PrivacyScreenFactory {
    fun createPrivacyFragment(showBackButton: Boolean, context: Context): Fragment =
        PrivacyFragment.newInstance(showBackButton)

    /**
     * Always null, so callers must cope with having no consent dialog.
     */
    fun createConsentDialog(context: Context): PrivacyProvider? = null
}
