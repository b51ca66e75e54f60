/*
 * Shows search hits in rows built in code: bold title, issue name with date, and excerpt, title
 * and excerpt rendered from HTML with matches in bold. The list changes in place; addResults and
 * replaceResults leave notifying to the caller, removeIssue notifies itself.
 */
package search

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Html
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchResultItem
import app.search.SearchType
import java.util.regex.Pattern

/**
 * The hits of a search: title, issue and date, and the excerpt with the matches in bold. Hits of an
 * issue that is not on the device are shown dimmed.
 */
class SearchResultsAdapter(private val searchType: SearchType) : RecyclerView.Adapter<SearchResultsAdapter.ResultHolder>() {

    class ResultHolder(root: LinearLayout, val title: TextView, val issue: TextView, val excerpt: TextView) : RecyclerView.ViewHolder(root)

    private val results = mutableListOf<SearchResultItem>()
    /**
     * The query for local highlighting; only replaceResults sets it.
     */
    private var query = ""
    private var onResultClick: ((SearchResultItem, Int) -> Unit)? = null

    fun setOnResultClick(listener: (SearchResultItem, Int) -> Unit) {
        onResultClick = listener
    }

    /** The caller tells the list which rows were added. */
    fun addResults(newResults: List<SearchResultItem>) {
        results.addAll(newResults)
    }

    /** The caller tells the list that all rows changed. */
    fun replaceResults(newResults: List<SearchResultItem>, query: String) {
        results.clear()
        results.addAll(newResults)
        this.query = query
    }

    /** The hits of an issue that has been downloaded meanwhile now open directly. */
    @SuppressLint("NotifyDataSetChanged")
    fun removeIssue(issueId: String) {
        // Marks the issue's hits readable instead of removing them, so the rows stay and lose
        // their dimming.
        results.filter { it.issueId == issueId }.forEach { it.isReadable = true }
        notifyDataSetChanged()
    }

    override fun getItemCount() = results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder {
        val context = parent.context
        val title = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val issue = TextView(context)
        val excerpt = TextView(context)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            addView(issue)
            addView(excerpt)
        }
        return ResultHolder(root, title, issue, excerpt)
    }

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val result = results[position]
        holder.title.text = Html.fromHtml(markMatches(result.articleTitle), Html.FROM_HTML_MODE_LEGACY)
        holder.issue.text = "${result.issueName}, ${result.issueDate}"
        holder.excerpt.text = Html.fromHtml(markMatches(result.article), Html.FROM_HTML_MODE_LEGACY)
        // Only archive search dims; other search types always show full opacity.
        holder.itemView.alpha = if (searchType == SearchType.GLOBAL_ARCHIVE && !result.isReadable) 0.6f else 1f
        // The position is read at click time, so it follows later inserts; it is NO_POSITION when
        // the row is no longer bound.
        holder.itemView.setOnClickListener { onResultClick?.invoke(result, holder.bindingAdapterPosition) }
    }

    /** The archive's <hl> marks, or for local hits the query (ignoring case), become bold. */
    private fun markMatches(text: String): String {
        // Escaping first makes a stray < or & in the text show literally; only the escaped hl tags
        // turn back into bold, e.g. "a <hl>b</hl>" becomes "a <b>b</b>".
        val escaped = Html.escapeHtml(text).replace("&lt;hl&gt;", "<b>").replace("&lt;/hl&gt;", "</b>")
        if (query.isEmpty() || searchType == SearchType.GLOBAL_ARCHIVE) return escaped
        // The query is escaped the same way to match the escaped text and quoted so regex
        // characters match literally; $0 keeps each match's own case, e.g. query "cat" in "Cat
        // cat" gives "<b>Cat</b> <b>cat</b>".
        return Pattern.compile(Pattern.quote(Html.escapeHtml(query)), Pattern.CASE_INSENSITIVE).matcher(escaped).replaceAll("<b>$0</b>")
    }
}
