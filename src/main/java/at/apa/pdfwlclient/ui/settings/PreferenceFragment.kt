/*
 * Builds the settings screen from an XML resource and wires its entries to actions.
 * onCreatePreferences injects the dependencies, points the preference manager at the app's shared
 * preferences file, inflates the entries and then attaches the listeners, so every findPreference
 * call comes after inflation. Number picker entries open a custom dialog through
 * onDisplayPreferenceDialog, while every other entry gets the default dialog.
 */
package at.apa.pdfwlclient.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import app.di2.FragmentModule
import app.prefs.AppPreferences
import app.session.SessionTracker
import app.ui.UrlHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.settings.views.NumberPickerDialogFragment
import at.apa.pdfwlclient.ui.settings.views.NumberPickerDialogPreference
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The settings of res/xml/preferences, kept in the app's preferences (AppPreferences reads them):
 * automatic deletion and the number of issues it keeps, the store's subscriptions (shown only while there are any),
 * the privacy policy and the consent settings.
 */
class PreferenceFragment : PreferenceFragmentCompat() {

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var billingManager: SessionTracker

    @Inject
    lateinit var preferencesHelper: AppPreferences

    lateinit var categorySubscription: PreferenceCategory

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Injected first, because the change listener below uses preferencesHelper.
        APAWlApp[requireContext()].appComponent.createServiceComponent(FragmentModule(this)).inject(this)
        // This must be set before setPreferencesFromResource, or the entries would be read from
        // and saved to the default preferences file.
        preferenceManager.sharedPreferencesName = "${requireContext().packageName}.shared_prefs"
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // Throws if the XML has no category_subscription entry.
        categorySubscription = findPreference("category_subscription")!!

        // The picker's value arrives as an Int and is also passed to preferencesHelper; returning
        // true lets the preference store it as well.
        findPreference<NumberPickerDialogPreference>(KEY_AUTOMATIC_DELETION_NUMBER)?.setOnPreferenceChangeListener { _, days ->
            preferencesHelper.setSettingsAutomaticDeletionNumber(days as Int)
            true
        }
        onClick("privacy") { lifecycleScope.launch { DialogLauncherTask() } }
        onClick("privacy_settings") { PrivacyActivity.start(requireActivity(), true) }
        onClick("subscription_manage") {
            // Opens the store's subscription page and limits the intent to the Play Store app by
            // its package.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")).setPackage("com.android.vending"))
        }
        lifecycleScope.launch { SubscriptionVisibilityTask() }
        // Runs only when the activity passed the flag as true; a missing flag counts as false.
        if (arguments?.getBoolean(BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG) == true) {
            scrollToPreference(KEY_AUTOMATIC_DELETION_NUMBER)
        }
    }

    @Suppress("DEPRECATION")
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is NumberPickerDialogPreference) {
            // setTargetFragment lets the dialog reach this fragment; the dialog finds the
            // preference by its key.
            NumberPickerDialogFragment.newInstance(preference.key).also { it.setTargetFragment(this, 0) }
                .show(parentFragmentManager, "NumberPickerDialogFragment")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * A key missing from the XML is skipped; returning true marks the click as handled.
     */
    private fun onClick(key: String, action: () -> Unit) {
        findPreference<Preference>(key)?.setOnPreferenceClickListener { action(); true }
    }

    companion object {
        const val BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG = "BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG"
        private const val KEY_AUTOMATIC_DELETION_NUMBER = "SETTINGS_AUTOMATIC_DELETION_NUMBER"
    }
}
