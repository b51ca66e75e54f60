/*
 * One constant for each entry the article reader's popup menu can show.
 */
package reader

/** The entries of the article reader's popup menu. */
enum class ArticleMenuType {
    TTS,
    SHARE,
    BOOKMARK,
    PDFREADER,
    PRINT,
    DARKMODE,
    SEARCH
}
