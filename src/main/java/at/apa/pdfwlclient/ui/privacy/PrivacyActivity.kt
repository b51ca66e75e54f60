/*
 * Hosts the privacy consent screen and routes the user onward once consent is saved. onCreate
 * inflates the layout, injects dependencies, colours the system bars, and reads the
 * opened-from-settings flag from the intent. On first creation only, it adds the fragment built by
 * PrivacyScreenFactory. When the fragment finishes, it calls navigateToMain.
 */
package at.apa.pdfwlclient.ui.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.di.PrivacyScreenFactory
import app.ui.SystemBarsHelper
import app.ui.binding.PrivacyActivityBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import privacy.PrivacyManager

class PrivacyActivity : BaseActivity() {

    @Inject
    lateinit var privacyManager: PrivacyManager

    private lateinit var binding: PrivacyActivityBinding
    private var openedFromSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PrivacyActivityBinding.inflate(layoutInflater)
        // Injection runs after inflation and before setContentView, so the @Inject fields are set
        // before anything below could use them.
        activityComponent.inject(this)
        setContentView(binding.root)

        val color = getColor(R.color.privacy_background)
        applyWindowInsets(contentView = binding.privacyContainer, topColor = color)
        SystemBarsHelper.applyEdgeToEdgeStatusBar(color, window)

        // Defaults to false when the extra is absent, so a launch that skips start() behaves like
        // the first-run path.
        openedFromSettings = intent.getBooleanExtra(BUNDLE_OPENED_FROM_SETTINGS, false)

        // add privacy fragment only on first creation
        if (savedInstanceState == null) {
            val fragment: Fragment = PrivacyScreenFactory.createPrivacyFragment(openedFromSettings = openedFromSettings,this)
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                // The tag comes from PrivacyFragment.getLogTag, so the fragment can later be
                // looked up by that tag.
                replace(R.id.contentContainer, fragment, PrivacyFragment.getLogTag())
                // This commit is allowed even after the activity's state was saved, at the cost of
                // possibly losing the transaction on restore.
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Called by the fragment after saving. From settings, the activity just finishes and returns
     * to the caller; otherwise MainActivity is started first.
     */
    fun navigateToMain() {
        if (openedFromSettings.not()) {
            startActivity(MainActivity.createIntent(this))
        }
        finish()
    }

    companion object {
        private val TAG: String = PrivacyActivity::class.java.simpleName

        /**
         * This key is written in start and read in onCreate.
         */
        private const val BUNDLE_OPENED_FROM_SETTINGS = "BUNDLE_OPENED_FROM_SETTINGS"

        /**
         * to open activity
         * @param activity the context
         * @param openedFromSettings true if opened from options
         */
        fun start(activity: Activity, openedFromSettings: Boolean) {
            val intent = Intent(activity, PrivacyActivity::class.java)
            val extras = Bundle()
            extras.putBoolean(BUNDLE_OPENED_FROM_SETTINGS, openedFromSettings)
            intent.putExtras(extras)
            activity.startActivity(intent)
        }
    }
}
