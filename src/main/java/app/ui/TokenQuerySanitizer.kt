/*
 * Keeps a '+' in a query value literal instead of turning it into a space.
 */
package app.ui

import android.net.UrlQuerySanitizer
import android.net.Uri

/** Reads a token parameter as it was sent: only %-escapes are decoded, a '+' stays a '+'. */
class TokenQuerySanitizer : UrlQuerySanitizer() {
    override fun unescape(string: String): String = Uri.decode(string)
}
