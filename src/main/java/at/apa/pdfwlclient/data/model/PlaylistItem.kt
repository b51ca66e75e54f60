/*
 * Because only title and isSection are constructor properties, equals, hashCode and copy ignore
 * everything else. Two rows with the same title and kind compare equal even with different ids or
 * progress. A copy keeps only title and kind and resets every other value to its default.
 */
package at.apa.pdfwlclient.data.model

/**
 * One row of an audio playlist: a section header, an article that text-to-speech reads ([text] is
 * the article text) or a podcast episode ([text] is its audio URL). Equal items have the same title
 * and kind; the other values are filled in after creation and change while the list plays.
 */
data class PlaylistItem(var title: String, val isSection: Boolean) {
    var id: String = ""
    var lead: String = ""
    var text: String = ""

    /** Words of an article ("120 Wörter"), seconds of an episode ("330"). */
    var duration: String = ""
    var pageId: String = ""
    var subIssuePagePosition: String = ""
    var articleCharacterCount: Int = 0

    /** Milliseconds of the episode played so far, as saved per episode. */
    var currentProgress: Int = 0
    var selectedItem: Boolean = false
    var currentlyPlaying: Boolean = false
}
