/*
 * Maps each QuadaVanType to the header, body, icon, optional subheader and button label its
 * guidance shows. Unset fields default to the placeholder icon, no subheader and an OK button.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import at.apa.pdfwlclient.whitelabel.R

/** The texts and the icon of one kind of user guidance; a subheaderRes of 0 means none. */
class QuadaVanContent(
    @StringRes val headerRes: Int,
    @StringRes val bodyRes: Int,
    @DrawableRes val iconRes: Int = R.drawable.ic_placeholder_icon,
    @StringRes val subheaderRes: Int = 0,
    @StringRes val positiveTextRes: Int = R.string.ok
) {
    companion object {
        /**
         * Used as an expression without an else, so this when must cover every QuadaVanType; a new
         * type will not compile until it is mapped here.
         */
        fun forType(type: QuadaVanType): QuadaVanContent = when (type) {
            // The only type with its own icon, and one of the two with its own button label.
            QuadaVanType.QUADAVAN_MAINTENANCE -> QuadaVanContent(
                R.string.quadavan_maintenance_header, R.string.quadavan_maintenance_text,
                R.drawable.ic_cloud_off_white_48px, positiveTextRes = R.string.quadavan_maintenance_button
            )
            QuadaVanType.QUADAVAN_ARCHIVE_DATEPICKER ->
                QuadaVanContent(R.string.quadavan_archive_header, R.string.quadavan_archive_text)
            // Both tile types share the same texts, so changing one changes the other.
            QuadaVanType.QUADAVAN_SHOW_ARTICLETILES, QuadaVanType.QUADAVAN_ARTICLETILES_HELP ->
                QuadaVanContent(R.string.quadavan_articletiles_header, R.string.quadavan_articletiles_text)
            // The article reader and its icon guidance share one content, as do the two tile types
            // above.
            QuadaVanType.QUADAVAN_SHOW_ARTICLEREADER, QuadaVanType.QUADAVAN_SHOW_ARTICLEREADER_ICONS ->
                QuadaVanContent(R.string.quadavan_articlereader_header, R.string.quadavan_articlereader_text)
            QuadaVanType.QUADAVAN_SHOW_PDFREADER_GESTURES ->
                QuadaVanContent(R.string.quadavan_gestures_header, R.string.quadavan_gestures_text)
            QuadaVanType.QUADAVAN_SHOW_NOTAUTHORIZED ->
                QuadaVanContent(R.string.quadavan_notauthorized_header, R.string.quadavan_notauthorized_text)
            // Keeps the placeholder icon but replaces the OK label with its own button text.
            QuadaVanType.QUADAVAN_AUTOMATIC_DELETE -> QuadaVanContent(
                R.string.quadavan_automaticdelete_header, R.string.quadavan_automaticdelete_text,
                positiveTextRes = R.string.quadavan_automaticdelete_button
            )
        }
    }
}
