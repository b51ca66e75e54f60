/*
 * Defines the content of a "no connection" screen, as one singleton per screen that has no
 * network. Each singleton passes only its own body text, and the shared defaults fill in the icon,
 * tint colors and offline title. ViewUtil.bindNoConnection reads the get-prefixed properties to
 * fill and tint the icon, header and text views.
 */
package app.ui

import at.apa.pdfwlclient.whitelabel.R

/**
 * Only text lacks a default, so every subclass must pass it.
 */
sealed class NoConnectionConfig(
        private val headerColor: Int = R.drawable.ic_cloud_off_white_48px,
        private val iconColor: Int = R.color.no_connection_icon_tint,
        private val headerText: Int = R.string.noconnection_offline_title,
        private val iconRes: Int = R.color.no_connection_header_tint,
        private val text: Int,
        private val textColor: Int = R.color.no_connection_text_tint
) {
    /**
     * Returns iconRes, whose default is the header tint color, and bindNoConnection applies it as
     * the header text color.
     */
    val getHeaderColor: Int
        get() = this.iconRes
    val getHeaderText: Int
        get() = this.headerText
    val getIconColor: Int
        get() = this.iconColor
    /**
     * Returns headerColor, whose default is the cloud-off drawable that bindNoConnection passes to
     * setImageResource.
     */
    val getIconRes: Int
        get() = this.headerColor
    val getTextColor: Int
        get() = this.textColor
    val getText: Int
        get() = this.text

    /**
     * class LiveContent OFF
     */
    object LiveContentOffline : NoConnectionConfig(
        text = R.string.noconnection_livecontent_offline
    )

    /**
     * class AboCode OFF
     */
    object AboCodeOffline : NoConnectionConfig(
        text = R.string.noconnection_abocode_offline
    )

    /**
     * class Region OFF
     */
    object RegionOffline : NoConnectionConfig(
        text = R.string.noconnection_region_offline
    )

    /**
     * class GridShelf OFF
     */
    object GridShelfOffline : NoConnectionConfig(
        text = R.string.noconnection_gridshelf_offline
    )

    /**
     * class MultiShelf OFF
     */
    object MultiShelfOffline : NoConnectionConfig(
        text = R.string.noconnection_multishelf_offline
    )

    /**
     * class NewsTicker OFF
     */
    object NewsTickerOffline : NoConnectionConfig(
        text = R.string.noconnection_newsticker_offline
    )
}
