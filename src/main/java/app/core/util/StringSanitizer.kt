/*
 * Cuts the string to maxLength, then replaces each pattern match with a dot; a null argument skips
 * its step.
 */
package app.core.util

fun String.sanitize(pattern: String?, maxLength: Int?): String =
        (maxLength?.let { substring(0, Math.min(length, it)) } ?: this)
                .let { pattern?.toRegex()?.replace(it, ".") ?: it }
