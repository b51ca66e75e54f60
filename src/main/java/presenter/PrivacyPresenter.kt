/*
 * Prepares the consent screen's first state: settings hidden, then the policy string resource
 * parsed as legacy-mode HTML and passed on as a SpannableString. A view must be attached
 * beforehand, or both calls are skipped.
 */
package presenter

import android.content.Context
import android.text.SpannableString
import androidx.core.text.HtmlCompat
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R

/**
 * The consent screen opens on the policy text (its links clickable), with the vendor switches
 * hidden until the user asks for the settings.
 */
class PrivacyPresenter(private val context: Context) : BasePresenter<PrivacyView>() {

    fun loadPrivacyState() {
        view?.setSettingsVisible(false)
        val text = HtmlCompat.fromHtml(context.getString(R.string.privacy_text), HtmlCompat.FROM_HTML_MODE_LEGACY)
        view?.showPolicyText(SpannableString(text))
    }
}
