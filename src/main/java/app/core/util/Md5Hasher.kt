/*
 * Adds a String extension that returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase
 * hex characters.
 */
package app.core.util

import java.security.MessageDigest
import java.util.Locale

object Md5Hasher {

    fun String.md5(): String = digest("MD5", this)

    private fun digest(type: String, input: String): String {
        val bytes = MessageDigest.getInstance(type)
                .digest(input.toByteArray())
        return bytes.joinToString("") { "%02X".format(it) }.lowercase(Locale.ROOT)
    }

}
