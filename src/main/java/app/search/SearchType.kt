/*
 * Its value is passed to SearchView2.setSearchType.
 */
package app.search

/** Where a search looks: the server's archive, all issues on the device, or one issue on the device. */
enum class SearchType {
    GLOBAL_ARCHIVE,
    LOCAL_ALL,
    LOCAL_ISSUE
}
