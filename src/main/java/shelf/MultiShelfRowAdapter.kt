/*
 * Holds the row configs in the order addRow receives them and binds each one to a row view. On
 * every bind, the row view's horizontal list gets a fresh IssueItemAdapter. Each adapter handed
 * out stays in issueAdapters until a rebind of its holder, or release, unregisters it. The click
 * listener is read only when "show all" is tapped, so it may be set before or after binding.
 */
package shelf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.issueslist.AdapterType
import app.ui.issueslist.IssueItemAdapter
import app.ui.issueslist.IssueItemAdapterFactory
import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig
import at.apa.pdfwlclient.whitelabel.R

/**
 * The rows of the multi shelf: a title, "show all" where the row config asks for it (a click
 * opens the row as a grid shelf), and the row's issues as a horizontal list.
 */
class MultiShelfRowAdapter(private val issueItemAdapterFactory: IssueItemAdapterFactory) :
    RecyclerView.Adapter<MultiShelfRowAdapter.RowViewHolder>() {

    private val rows = mutableListOf<MultishelfRowConfig>()
    private val issueAdapters = mutableListOf<IssueItemAdapter>()
    private var onRowClick: ((MultishelfRowConfig) -> Unit)? = null

    fun setOnRowClickListener(listener: (MultishelfRowConfig) -> Unit) {
        onRowClick = listener
    }

    /**
     * Does not notify the RecyclerView; the new row appears once the adapter is notified.
     */
    fun addRow(rowConfig: MultishelfRowConfig) {
        rows.add(rowConfig)
    }

    /**
     * Hands out the backing list itself, so later addRow calls show through.
     */
    fun getRows(): List<MultishelfRowConfig> = rows

    fun isEmpty() = rows.isEmpty()

    /**
     * Release comes first, so the issue lists of the dropped rows stop following downloads before
     * the rows go.
     */
    fun clear() {
        release()
        rows.clear()
        notifyDataSetChanged()
    }

    /** Stops the issue lists of all rows from following download progress. */
    fun release() {
        issueAdapters.forEach { it.unregisterSubscriptions() }
        issueAdapters.clear()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_multishelf_row, parent, false))

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        // Only an explicit true shows the link; null and false both hide it.
        holder.showAll.visibility = if (row.showAll == true) View.VISIBLE else View.GONE
        row.showAllLabel?.let { holder.showAll.text = it }
        holder.showAll.setOnClickListener { onRowClick?.invoke(row) }
        holder.issues.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        (holder.issues.adapter as? IssueItemAdapter)?.let { if (issueAdapters.remove(it)) it.unregisterSubscriptions() }
        val adapter = issueItemAdapterFactory.create(AdapterType.MULTISHELF, widgetIndex = position)
        adapter.setIssues(row.shelfIssuesResponse?.issueResponse.orEmpty())
        issueAdapters.add(adapter)
        holder.issues.adapter = adapter
    }

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.textView_category)
        val showAll: TextView = view.findViewById(R.id.see_all)
        val issues: RecyclerView = view.findViewById(R.id.recyclerview_carousel)
    }
}
