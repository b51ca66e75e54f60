/*
 * Holds pages of user guidance as string and drawable resource ids; a page given no icon shows the
 * placeholder. The companion builds two fixed lists (gestures, article tiles) and one variable
 * list of reader buttons. For example, build(true, false, false, true, false) yields bookmark,
 * audio and search, in that order, because listOfNotNull drops each null left by a hidden button.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import at.apa.pdfwlclient.whitelabel.R

/** One page of a paged user guidance. */
class GuidancePages(
    @StringRes val titleRes: Int,
    @StringRes val textRes: Int,
    @DrawableRes val iconRes: Int = R.drawable.ic_placeholder_icon
) {
    companion object {
        /**
         * Three pages, always in the order swipe, zoom, article, all with the placeholder icon.
         */
        fun gesturePages(): List<GuidancePages> = listOf(
            GuidancePages(R.string.quadavan_gesture_swipe_title, R.string.quadavan_gesture_swipe_text),
            GuidancePages(R.string.quadavan_gesture_zoom_title, R.string.quadavan_gesture_zoom_text),
            GuidancePages(R.string.quadavan_gesture_article_title, R.string.quadavan_gesture_article_text)
        )

        /**
         * Two pages, opening a tile and then paging, both with the placeholder icon.
         */
        fun articleTilePages(): List<GuidancePages> = listOf(
            GuidancePages(R.string.quadavan_articletiles_open_title, R.string.quadavan_articletiles_open_text),
            GuidancePages(R.string.quadavan_articletiles_page_title, R.string.quadavan_articletiles_page_text)
        )

        /** The reader's buttons: one page for each button the reader shows, bookmarks always. */
        fun build(showAudio: Boolean, showShare: Boolean, showPrint: Boolean, showSearch: Boolean, showEPaper: Boolean): List<GuidancePages> =
            listOfNotNull(
                GuidancePages(R.string.quadavan_icon_bookmark_title, R.string.quadavan_icon_bookmark_text, R.drawable.ic_bookmark_24dp),
                if (showAudio) GuidancePages(R.string.quadavan_icon_audio_title, R.string.quadavan_icon_audio_text, R.drawable.ic_play_circle_outline_24dp) else null,
                if (showShare) GuidancePages(R.string.quadavan_icon_share_title, R.string.quadavan_icon_share_text) else null,
                if (showPrint) GuidancePages(R.string.quadavan_icon_print_title, R.string.quadavan_icon_print_text) else null,
                if (showSearch) GuidancePages(R.string.quadavan_icon_search_title, R.string.quadavan_icon_search_text) else null,
                if (showEPaper) GuidancePages(R.string.quadavan_icon_epaper_title, R.string.quadavan_icon_epaper_text) else null
            )
    }
}
