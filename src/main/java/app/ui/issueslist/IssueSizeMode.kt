/*
 * IssueViewHolder.sizeCover reads it together with the fixed width and height in IssueItemConfig.
 */
package app.ui.issueslist

/**
 * Which side of a cover is fixed; the other follows the thumbnail's proportions. A hero item (the
 * first row highlighted) is drawn half as large again.
 */
enum class IssueSizeMode {
    FIXED_WIDTH,
    FIXED_WIDTH_HERO,
    FIXED_HEIGHT,
    FIXED_HEIGHT_HERO
}
