/*
 * Holds one search hit's issue and article fields plus a readability flag.
 */
package app.search

/**
 * One hit of a search: an article with its issue and an excerpt. The archive marks the matches in
 * title and excerpt with <hl>..</hl>. A readable hit's issue is on the device and opens directly.
 */
data class SearchResultItem(
    val issueId: String,
    val issueName: String,
    val issueDate: String,
    val articleId: String,
    val articleTitle: String,
    val article: String
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; false until set.
     */
    var isReadable: Boolean = false
}
