/*
 * Replaces labelled placeholders in a template, wrapping each label in the given prefix and
 * suffix. Calls chain, and build applies the values in the order they were added.
 */
package app.ui

/**
 * Fills the placeholders of a text: each parameter's label, between prefix and suffix (e.g.
 * "{ARTICLE_TITLE}"; with null for both the bare label, as in "...?page=MPS_PAGENR"), is replaced by
 * its value wherever it occurs.
 */
class UrlBuilder private constructor(
    private val template: String,
    private val prefix: String,
    private val suffix: String
) {
    /**
     * Keys are the full placeholders. Adding the same label twice keeps the last value.
     */
    private val values = linkedMapOf<String, String>()

    fun addParameter(item: ShareItem, value: String): UrlBuilder {
        values[prefix + item.label + suffix] = value
        return this
    }

    /**
     * Replacements run in insertion order, so a value containing a later placeholder gets that
     * placeholder replaced too.
     */
    fun build(): String = values.entries.fold(template) { text, (placeholder, value) -> text.replace(placeholder, value) }

    companion object {
        /**
         * Null prefix or suffix becomes empty, so the bare label is searched.
         */
        fun create(template: String, prefix: String? = "{", suffix: String? = "}") =
            UrlBuilder(template, prefix.orEmpty(), suffix.orEmpty())
    }
}
