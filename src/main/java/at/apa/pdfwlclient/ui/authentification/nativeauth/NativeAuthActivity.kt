/*
 * Hosts one authentication screen chosen from the extras of the launching intent. createIntent
 * packs the issue and news item ids, the server's result code, message and details, and three
 * flags into private extras. On first creation, onCreate reads those extras back and puts
 * NativeAuthFragment, AppAuthFragment or LoginFragment into the content container. The two public
 * show methods turn the server's message, or its result code, into either a plain message or an
 * alert dialog.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.ui.binding.ActivityNativeauthBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.whitelabel.R

/**
 * The native auth view: the subscriptions screen (NativeAuthFragment) with its login, or for an
 * app login ([isAppAuth]) the login itself (AppAuth where the abo settings enable it, else the
 * form). The result goes back to the caller: 3080 after a purchase, 3081 after a login.
 */
class NativeAuthActivity : BaseActivity() {

    /**
     * Set in onCreate before anything else reads it; being lateinit, any access before onCreate
     * throws.
     */
    private lateinit var binding: ActivityNativeauthBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNativeauthBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        applyWindowInsets(binding.toolbarContainer.toolbar, binding.fragmentRoot)

        // After a recreation the fragment manager restores the fragment it had, and replacing it
        // again would throw away that fragment and its state.
        if (savedInstanceState == null) {
            // Without extras an empty Bundle stands in, so every string reads as null and every
            // flag as false, which picks NativeAuthFragment.
            val extras = intent.extras ?: Bundle()
            val issueId = extras.getString(EXTRA_ISSUE_ID)
            val newsItemId = extras.getString(EXTRA_NEWSITEM_ID)
            val code = extras.getString(EXTRA_ABO_RESULTCODE)
            val message = extras.getString(EXTRA_ABO_RESULTMESSAGE)
            val details = extras.getString(EXTRA_ABO_RESULTDETAILS)
            // Carries the isAboSettings argument of createIntent; it decides between AppAuth and
            // the login form, and NativeAuthFragment receives it too.
            val appAuthEnabled = extras.getBoolean(EXTRA_ABO_SETTINGS)
            // The flags are checked in order. Without EXTRA_APP_AUTH it is always
            // NativeAuthFragment, whatever appAuthEnabled says. For example, isAppAuth = true with
            // isAboSettings = false gives LoginFragment, and both true give AppAuthFragment.
            val (fragment: Fragment, tag) = when {
                !extras.getBoolean(EXTRA_APP_AUTH) -> NativeAuthFragment.create(
                    issueId, extras.getString(EXTRA_MUTATION_NAME), extras.getString(EXTRA_MUTATION_SHORTCUT), extras.getString(EXTRA_ISSUE_DATE),
                    newsItemId, extras.getString(EXTRA_THUMBNAIL), code, message, details, extras.getBoolean(EXTRA_ONLY_SUBSCRIPTIONS), appAuthEnabled
                ) to "NativeAuthFragment"
                appAuthEnabled -> AppAuthFragment.create(issueId, newsItemId, code, message, details) to "AppAuthFragment"
                else -> LoginFragment.create(issueId, newsItemId, code, message, details) to "LoginFragment"
            }
            // commit only schedules the transaction, so the fragment is attached after onCreate
            // returns; the tag lets it be found again with findFragmentByTag.
            supportFragmentManager.beginTransaction().replace(R.id.contentContainer, fragment, tag).commit()
        }
    }

    /**
     * The Up arrow goes through the back dispatcher rather than finish, so back callbacks
     * registered by the hosted fragment still run.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /** The reason the login was asked for (the server's message, else its result code), if any. */
    fun showLoginMessage(customerErrorMessage: String?, aboResultCode: String?) {
        (customerErrorMessage?.ifEmpty { null } ?: aboResultCode?.ifEmpty { null })?.let { showMessage(it) }
    }

    /** Why the issue can't be read yet, as the server answered it. */
    fun showAboResult(customerErrorMessage: String?, aboResultCode: String?) {
        // An empty server message counts as none, so the dialog falls back to the formatted result
        // code; the OK button only dismisses it.
        AlertDialog.Builder(this)
            .setMessage(customerErrorMessage?.ifEmpty { null } ?: getString(R.string.nativeauth_aboresult, aboResultCode))
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    companion object {
        private const val EXTRA_ISSUE_ID = "BUNDLE_ISSUE_ID"
        private const val EXTRA_MUTATION_NAME = "BUNDLE_MUTATIONNAME"
        private const val EXTRA_MUTATION_SHORTCUT = "BUNDLE_MUTATION_SHORTCUT"
        private const val EXTRA_ISSUE_DATE = "BUNDLE_ISSUEDATE"
        private const val EXTRA_NEWSITEM_ID = "BUNDLE_NEWSITEM_ID"
        private const val EXTRA_THUMBNAIL = "BUNDLE_ISSUETHUMBNAIL"
        private const val EXTRA_ABO_RESULTCODE = "BUNDLE_ABO_RESULTCODE"
        private const val EXTRA_ABO_RESULTMESSAGE = "BUNDLE_ABO_CUSTOMERERRORMESSAGE"
        private const val EXTRA_ABO_RESULTDETAILS = "BUNDLE_ABO_CUSTOMERERRORCODE"
        private const val EXTRA_APP_AUTH = "BUNDLE_APP_AUTH"
        private const val EXTRA_ONLY_SUBSCRIPTIONS = "BUNDLE_ONLYSHOWSUBSCRIPTIONS"
        private const val EXTRA_ABO_SETTINGS = "BUNDLE_APPAUTHENABLED"

        /**
         * Every argument has a default. With defaults only, the activity shows NativeAuthFragment
         * with no issue, no result and both flags off. Null strings are stored as null extras and
         * read back as null.
         */
        fun createIntent(
            context: Context,
            issueId: String? = null,
            mutationName: String? = null,
            mutationShortcut: String? = null,
            issueDate: String? = null,
            newsItemId: String? = null,
            thumbnail: String? = null,
            aboResultCode: String? = null,
            aboResultMessage: String? = null,
            aboResultDetails: String? = null,
            isAppAuth: Boolean = false,
            onlyShowSubscriptions: Boolean = false,
            isAboSettings: Boolean = false
        ) = Intent(context, NativeAuthActivity::class.java)
            .putExtra(EXTRA_ISSUE_ID, issueId)
            .putExtra(EXTRA_MUTATION_NAME, mutationName)
            .putExtra(EXTRA_MUTATION_SHORTCUT, mutationShortcut)
            .putExtra(EXTRA_ISSUE_DATE, issueDate)
            .putExtra(EXTRA_NEWSITEM_ID, newsItemId)
            .putExtra(EXTRA_THUMBNAIL, thumbnail)
            .putExtra(EXTRA_ABO_RESULTCODE, aboResultCode)
            .putExtra(EXTRA_ABO_RESULTMESSAGE, aboResultMessage)
            .putExtra(EXTRA_ABO_RESULTDETAILS, aboResultDetails)
            .putExtra(EXTRA_APP_AUTH, isAppAuth)
            .putExtra(EXTRA_ONLY_SUBSCRIPTIONS, onlyShowSubscriptions)
            .putExtra(EXTRA_ABO_SETTINGS, isAboSettings)
    }
}
