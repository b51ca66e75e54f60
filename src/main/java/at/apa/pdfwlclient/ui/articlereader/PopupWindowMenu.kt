/*
 * Builds the reader's article menu anew on each show call and keeps only the last popup and its
 * text size label. Every action row dismisses the popup before telling the listener. The two font
 * rows leave the popup open, and the caller then writes the new size into the label through
 * setTextSize. Showing the menu again dismisses this menu's previous popup first.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.prefs.AssetSettings
import app.ui.ViewUtil
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.whitelabel.R
import reader.ArticleMenuType

/**
 * The article reader's "more" menu: a popup under the toolbar button with the article's actions
 * and a row to make the text smaller or larger.
 */
class PopupWindowMenu(
    private val context: Context,
    private val viewUtil: ViewUtil,
    private val assetsHelper: AssetSettings
) {

    interface Listener {
        fun onMenuItemClick(menuType: ArticleMenuType)
        fun onFontSizeChanged(increase: Boolean)
    }

    private var popupWindow: PopupWindow? = null
    private var textSizeView: TextView? = null

    /** The ePaper entry shows only when asked for and the issue has pages (not HTML only). */
    fun show(listener: Listener, anchorView: View?, newsItem: NewsItem, showEPaperButton: Boolean, isHtmlOnly: Boolean, textSize: String, darkmode: Boolean) {
        val padding = viewUtil.dpToPx(12f)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(context.getColor(if (darkmode) R.color.articlereader_background_darkmode else R.color.articlereader_background))
        }
        // The text uses the other mode's background colour, so it contrasts with the menu's
        // background.
        val textColor = context.getColor(if (darkmode) R.color.articlereader_background else R.color.articlereader_background_darkmode)

        fun entry(label: Int, onClick: () -> Unit) = TextView(context).apply {
            setText(label)
            setTextColor(textColor)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onClick() }
        }

        // The popup is dismissed before the listener runs, so whatever the action opens does not
        // appear under the old menu.
        fun item(type: ArticleMenuType, label: Int) = entry(label) {
            popupWindow?.dismiss()
            listener.onMenuItemClick(type)
        }

        content.addView(item(ArticleMenuType.TTS, R.string.articlereader_menu_tts))
        content.addView(item(ArticleMenuType.SHARE, R.string.articlereader_menu_share))
        // The bookmark and dark mode labels name what a tap will do: remove an existing bookmark,
        // or switch to the mode not in use.
        content.addView(item(ArticleMenuType.BOOKMARK, if (newsItem.isBookmarked) R.string.articlereader_menu_bookmark_remove else R.string.articlereader_menu_bookmark_add))
        if (showEPaperButton && !isHtmlOnly) {
            content.addView(item(ArticleMenuType.PDFREADER, R.string.articlereader_menu_epaper))
        }
        content.addView(item(ArticleMenuType.PRINT, R.string.articlereader_menu_print))
        content.addView(item(ArticleMenuType.DARKMODE, if (darkmode) R.string.articlereader_menu_lightmode else R.string.articlereader_menu_darkmode))
        content.addView(item(ArticleMenuType.SEARCH, R.string.articlereader_menu_search))

        val fontRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        // The font rows do not dismiss the popup, so the size can be stepped several times in a
        // row.
        fontRow.addView(entry(R.string.articlereader_menu_font_smaller) { listener.onFontSizeChanged(false) })
        // The label starts with the caller's text as given; setTextSize later formats a number, so
        // 110 becomes 110%.
        textSizeView = TextView(context).apply { text = textSize; setTextColor(textColor) }
        fontRow.addView(textSizeView)
        fontRow.addView(entry(R.string.articlereader_menu_font_larger) { listener.onFontSizeChanged(true) })
        content.addView(fontRow)

        popupWindow?.dismiss()
        popupWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            // With no anchor, the popup is built and kept but never shown, so setTextSize still
            // writes to its label.
            if (anchorView != null) showAsDropDown(anchorView)
        }
    }

    fun setTextSize(value: Int) {
        textSizeView?.text = "$value%"
    }
}
