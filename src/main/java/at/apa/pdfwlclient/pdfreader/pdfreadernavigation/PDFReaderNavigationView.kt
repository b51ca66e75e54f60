package at.apa.pdfwlclient.pdfreader.pdfreadernavigation

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AssetSettings
import app.ui.DeviceHelper
import app.ui.FileUtil
import app.ui.ViewUtil
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import java.io.File

/**
 * The PDF reader's navigation: a row of page thumbnails and a row of the issue's sections (page
 * chapters). A tap on either reports the index of the page to show.
 */
class PDFReaderNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    @JvmField
    var assetSettings: AssetSettings? = null

    @JvmField
    var deviceHelper: DeviceHelper? = null

    @JvmField
    var fileUtil: FileUtil? = null

    @JvmField
    var layoutHelper: ViewUtil? = null

    init {
        if (!isInEditMode) {
            (context as? BaseActivity)?.activityComponent?.inject(this)
        }
    }

    /** Sections are the runs of pages with the same chapter; each starts at its first page. */
    fun setup(pages: List<Page>, onPageSelected: (Int) -> Unit) {
        val sections = pages.withIndex()
            .filter { (index, page) -> !page.chapter.isNullOrEmpty() && (index == 0 || pages[index - 1].chapter != page.chapter) }
            .map { (index, page) -> page.chapter.orEmpty() to index }

        findViewById<RecyclerView>(R.id.pdf_navigation_recyclerview_pages).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = ItemAdapter(pages.size, onPageSelected) { holder, index -> bindPage(holder, pages[index], index) }
        }
        findViewById<RecyclerView>(R.id.pdf_navigation_recyclerview_ressorts).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = ItemAdapter(sections.size, { onPageSelected(sections[it].second) }) { holder, index ->
                holder.image.visibility = View.GONE
                holder.label.text = sections[index].first
            }
        }
    }

    private fun bindPage(holder: ItemHolder, page: Page, index: Int) {
        val thumbnail = fileUtil?.issueDirectory(page.owningIssueId)?.let { File(it, "${page.directory}${File.separator}${page.thumbnail}") }
        holder.image.visibility = View.VISIBLE
        holder.image.setImageBitmap(thumbnail?.takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.absolutePath) })
        holder.label.text = page.number ?: (index + 1).toString()
    }

    private fun dp(value: Float) = layoutHelper?.dpToPx(value) ?: value.toInt()

    inner class ItemHolder(root: LinearLayout, val image: ImageView, val label: TextView) : RecyclerView.ViewHolder(root)

    private inner class ItemAdapter(
        private val count: Int,
        private val onClick: (Int) -> Unit,
        private val binder: (ItemHolder, Int) -> Unit
    ) : RecyclerView.Adapter<ItemHolder>() {

        override fun getItemCount() = count

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val image = ImageView(parent.context).apply { layoutParams = LinearLayout.LayoutParams(dp(60f), dp(80f)) }
            val label = TextView(parent.context).apply { gravity = Gravity.CENTER }
            val root = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dp(4f), dp(4f), dp(4f), dp(4f))
                addView(image)
                addView(label)
            }
            return ItemHolder(root, image, label)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            binder(holder, position)
            holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }
    }
}
