/*
 * Splits a fixed list of top articles into pages, filling each page with as many rows as fit into
 * maxHeight. Page boundaries are computed only once, when the adapter is attached to a
 * RecyclerView. measureRows inflates one row and measures each article in turn. The resulting
 * ranges then decide both getItemCount and which slice of articles each page holds. A page builds
 * its rows while it is bound and removes them when it is recycled.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.ItemTopArticlePageBinding
import app.ui.binding.TopArticleItemBinding
import app.ui.DateUtil

class TopArticlesAdapter(private val dateUtil: DateUtil, private val width: Int, private val maxHeight: Int, val articles: List<TopArticlesResponse>, private val onItemClick: (TopArticlesResponse) -> Unit) :
    RecyclerView.Adapter<TopArticlesAdapter.TopArticlesViewHolder>() {

    /**
     * Holds one pair per page: the index of the first article, and the index after the last one.
     * The list stays empty until measureRows runs.
     */
    private val ranges = mutableListOf<Pair<Int, Int>>()

    inner class TopArticlesViewHolder(val binding: ItemTopArticlePageBinding) :
        RecyclerView.ViewHolder(binding.root)

    private fun inflateRow(group: ViewGroup): TopArticleItemBinding {
        val bind = TopArticleItemBinding.inflate(
            LayoutInflater.from(group.context), group, false
        )
        return bind
    }

    private fun bindRow(b: TopArticleItemBinding, index: Int, article: TopArticlesResponse) {
        // The rank is shown exactly as passed in. onBindViewHolder passes a 1-based rank, while
        // measureRows passes the 0-based index, which is only used for measuring.
        val rank = (index).toString()
        b.rank.text = rank
        b.title.text = article.newsItemTitle
        // If the format resource is empty, the issue line is hidden (GONE), and a measured row is
        // then shorter.
        if (b.issueInfo.context.getString(R.string.top_articles_issue_title_and_date).isNotEmpty()) {
            b.issueInfo.text = b.issueInfo.context.getString(
                R.string.top_articles_issue_title_and_date,
                article.issueName,
                dateUtil.formatDate(article.issueDate)
            )
            b.issueInfo.visibility = View.VISIBLE
        } else {
            b.issueInfo.visibility = View.GONE
        }
    }

    private fun measureRows(group: ViewGroup) {
        val row = inflateRow(group)
        val layoutHeight = maxHeight
        var rangeStart = 0
        var currentHeight = layoutHeight

        // Rows are measured at exactly the page width, and their height is left unspecified, so
        // the measured height is the row's natural height.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)

        for ((index, article) in articles.withIndex()) {
            bindRow(row, index, article)
            row.root.measure(measureSpec, View.MeasureSpec.UNSPECIFIED)
            val measuredHeight = row.root.measuredHeight
            val mlp =
                row.root.layoutParams as? ViewGroup.MarginLayoutParams
            val marginTop = mlp?.topMargin ?: 0
            val fullHeight = measuredHeight + marginTop
            // Example with maxHeight 300, four rows of 100 each: after three rows currentHeight
            // reaches 0. The fourth row then overflows, so (0,3) is recorded and a new page starts
            // at index 3. Because that row is the last one, (3,4) is added as well, which makes
            // two pages.
            if (fullHeight > currentHeight) {
                ranges.add(Pair(rangeStart, index))
                currentHeight = maxHeight
                rangeStart = index
            }
            if (fullHeight <= currentHeight && index == articles.indices.last) {
                ranges.add(Pair(rangeStart, index + 1))
            }
            currentHeight -= fullHeight
        }
    }

    override fun getItemCount() = ranges.size

    /**
     * Ranks continue across pages. On the page with range (3,4), the single row gets rank 3 + 0 +
     * 1 = 4.
     */
    override fun onBindViewHolder(holder: TopArticlesViewHolder, position: Int) {
        articles.subList(ranges[position].first, ranges[position].second)
            .forEachIndexed { index, article ->
                val rank = index + ranges[position].first + 1
                val row = inflateRow(holder.binding.root)
                bindRow(b = row, index = rank, article = article)
                row.root.setOnClickListener {
                    onItemClick(article)
                }
                holder.binding.root.addView(row.root)
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopArticlesViewHolder {
        val binding = ItemTopArticlePageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TopArticlesViewHolder(binding)
    }

    override fun onViewRecycled(holder: TopArticlesViewHolder) {
        super.onViewRecycled(holder)
        // onBindViewHolder adds rows without clearing the container first. Removing them here
        // keeps a reused page from holding the rows of two binds.
        holder.binding.root.removeAllViews()
    }

    /**
     * Looks up articles by the string form of their issueId and sets isReadable on them. No notify
     * call follows.
     */
    fun setIssueReadable(issueId: String, isIssueReadable: Boolean) {
        articles.forEach { article ->
            if (article.issueId.toString() == issueId) {
                article.isReadable = isIssueReadable
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Measures against the root view, so ranges, and with them getItemCount, are filled in
        // only once the adapter is attached.
        measureRows(recyclerView.rootView as ViewGroup)
    }
}
