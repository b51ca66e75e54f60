/*
 * Builds the drawer's list from the reader's tile groups and keeps it in step with the reader.
 * setup must run first: it stores the listener, the drawer and the issue id, flattens the groups
 * into title/id rows and attaches the adapter. open marks one article, rebinds every row and opens
 * the drawer from the start edge. The adapter reads the rows, the marked id and the dark mode
 * preference when it binds, so calling refresh is enough to apply a change to any of them.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import app.ui.ViewUtil
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.whitelabel.R
import uidata.ArticleTileGroup

/**
 * The article reader's table of contents in the side drawer: each section title followed by the
 * titles of its articles. A tap on an article shows it and closes the drawer.
 */
class ContentDrawerMenu(
    private val context: Context,
    private val viewUtil: ViewUtil,
    private val statsManager: StatsManager,
    private val preferencesHelper: AppPreferences
) {

    interface Listener {
        fun showNewsItem(newsItemId: String)
    }

    private var listener: Listener? = null
    private var drawerLayout: DrawerLayout? = null
    private var issueId: String = ""
    private var selectedNewsItemId: String? = null
    /**
     * Each row is a title with its article id; a null id marks a section heading.
     */
    private var rows: List<Pair<String, String?>> = emptyList()
    private val adapter = RowAdapter()

    fun setup(listener: Listener, drawerLayout: DrawerLayout, drawerItems: List<ArticleTileGroup>, issueId: String) {
        this.listener = listener
        this.drawerLayout = drawerLayout
        this.issueId = issueId
        // For group A (tiles x:1, y:2) and group B (tile z:3), the rows are A/null, x/1, y/2,
        // B/null, z/3.
        rows = drawerItems.flatMap { group -> listOf(group.title to null) + group.tiles.map { it.title to it.newsItemId } }
        // If the drawer has no such list, the rows are still kept but nothing shows them.
        drawerLayout.findViewById<RecyclerView>(R.id.articlereader_drawer_content)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        refresh()
    }

    /** Opens the drawer with the given article marked. */
    fun open(newsItemId: String) {
        selectedNewsItemId = newsItemId
        refresh()
        drawerLayout?.openDrawer(Gravity.START)
        statsManager.trackEvent(PageStatsWrapper(StatsEvent.ArticleViewerOpenTableOfContents, issueId, articleId = newsItemId))
    }

    /** Binds the rows again, e.g. in the current dark mode. */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val padding = viewUtil.dpToPx(12f)
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around a
            // plain padded TextView.
            return object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(padding, padding, padding, padding) }) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (title, newsItemId) = rows[position]
            val darkmode = preferencesHelper.getArticlereaderDarkmode()
            (holder.itemView as TextView).apply {
                text = title
                // Headings are always bold; an article is bold only while it is the one open()
                // marked.
                setTypeface(null, if (newsItemId == null || newsItemId == selectedNewsItemId) Typeface.BOLD else Typeface.NORMAL)
                // The text takes the other mode's background colour, so it contrasts with the row
                // background set below.
                setTextColor(context.getColor(if (darkmode) R.color.articlereader_background else R.color.articlereader_background_darkmode))
                setBackgroundColor(context.getColor(if (darkmode) R.color.articlereader_background_darkmode else R.color.articlereader_background))
                setOnClickListener {
                    // Heading rows have no id, so tapping them does nothing; for an article, the
                    // drawer is closed before the listener shows it.
                    newsItemId?.let { id ->
                        drawerLayout?.closeDrawers()
                        listener?.showNewsItem(id)
                    }
                }
            }
        }
    }
}
