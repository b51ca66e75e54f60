/*
 * What the consent screen implements: hiding or showing its settings and displaying the policy
 * text.
 */
package presenter

import android.text.SpannableString

/** The consent screen as its presenter sees it. */
interface PrivacyView {
    fun setSettingsVisible(visible: Boolean)
    fun showPolicyText(spannableString: SpannableString)
}
