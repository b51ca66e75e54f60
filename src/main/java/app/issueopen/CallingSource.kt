/*
 * Passed as openArticleReader's metaData, which may be null.
 */
package app.issueopen

/** Where an article was opened from; the article reader counts it in its statistics. */
enum class CallingSource {
    ArticleTiles,
    Search,
    Bookmark,
    TopArticleWidget
}
