/*
 * Each value names one place an issue list appears; the factory takes one per list.
 */
package app.ui.issueslist

/** Where an issue list is shown; it decides the item layout and how the covers are sized. */
enum class AdapterType {
    GRIDSHELF,
    MULTISHELF,
    MYISSUES,
    ISSUE_BOTTOMSHEET,
    SUBMUTATION_DIALOG,
    WIDGET_LATESTISSUES_PAGER,
    WIDGET_LATESTISSUES_LIST
}
