/*
 * Hosts PreferenceFragment under a toolbar whose up arrow finishes the activity, and passes one
 * intent flag on to it. Only the first creation adds the fragment; after a recreation the fragment
 * manager restores it with its arguments.
 */
package at.apa.pdfwlclient.ui.settings

import android.os.Bundle
import app.ui.binding.PreferencesActivityBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R

/** The settings (PreferenceFragment) under a toolbar, from the drawer and the guidance sheet. */
class PreferenceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PreferencesActivityBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)
        setSupportActionBar(binding.appbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.settings_title)
        applyWindowInsets(binding.appbar.toolbar, binding.preferenceFragment)
        if (savedInstanceState == null) {
            val fragment = PreferenceFragment().apply {
                arguments = Bundle().apply {
                    // The intent's flag, false when absent, is copied into the fragment's
                    // arguments, where true makes the settings scroll to the automatic deletion
                    // entry.
                    putBoolean(PreferenceFragment.BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG,
                        intent.getBooleanExtra(PreferenceFragment.BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG, false))
                }
            }
            supportFragmentManager.beginTransaction().replace(R.id.preference_fragment, fragment).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
