/*
 * Shows a list of FeedItem rows in a RecyclerView. Every row uses a VideocastItemBinding layout.
 * setItems replaces the whole list and redraws it. onBindViewHolder sends each row through
 * bindItem, which fills in the title, click handler and Glide image. When paddingEnabled is set,
 * bindItem also pins the image to its parent's edges and pads the text. The noImageContainer
 * placeholder is shown when there is no image URL or the load fails, and hidden once an image
 * arrives.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import app.ui.ViewUtil
import app.ui.binding.VideocastItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import rss.FeedItem

class WidgetAdapter(
    private val paddingEnabled:Boolean,
    private val viewUtil: ViewUtil,
    private val onItemClick: (FeedItem) -> Unit,
    ) : RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder>() {

    /**
     * Reports on the list most recently passed to setItems, so it is true before the first call.
     */
    fun isEmpty(): Boolean = items.isEmpty()

    private var items: List<FeedItem> = emptyList()


    /**
     * The holder stores the adapter's click callback, so clicks go to the item bound most
     * recently, not the one the holder was first made for.
     */
    class WidgetViewHolder(private val binding: VideocastItemBinding, private val onItemClick: (FeedItem) -> Unit) :
        RecyclerView.ViewHolder(binding.container) {
        fun bind(item: FeedItem){
            if (!item.title.isNullOrEmpty()) {
                binding.text.text = item.title
            }
            // The listener is set again on every bind, because a recycled holder must not keep the
            // click target of its previous item.
            binding.container.setOnClickListener { onItemClick.invoke(item) }
            if (!item.imageUrl.isNullOrEmpty()) loadImage(item.imageUrl)
            else {
                // Clearing the target cancels any Glide load still pending from the row's earlier
                // item. Without it, an old image could appear in a row that has no image.
                Glide.with(binding.image.context).clear(binding.image)
                binding.noImageContainer.visibility = View.VISIBLE
            }
            binding.image.clipToOutline = true
        }

        // Expects at least four values, in the order left, top, right, bottom; fewer values throw
        // an index error.
        fun applyPadding(paddingValues:IntArray){
            paddingValues.let {p ->
                val constraintLayout = binding.image.parent as ConstraintLayout
                val constraintSet = ConstraintSet()

                constraintSet.clone(constraintLayout)
                val imageView = binding.image
                // Connecting all four sides to the parent with zero margin stretches the image to
                // fill the ConstraintLayout.
                constraintSet.connect(imageView.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
                constraintSet.connect(imageView.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
                constraintSet.connect(imageView.id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT, 0)
                constraintSet.connect(imageView.id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT, 0)

                constraintSet.applyTo(constraintLayout)

                val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
                // Margins set in the layout XML are also cleared, since the constraint margins
                // above only cover the connections.
                layoutParams.setMargins(0, 0, 0, 0)
                imageView.layoutParams = layoutParams
                binding.text.setPadding(p[0], p[1], p[2], p[3])
            }
        }

        private fun loadImage(itemImageUrl:String){
            Glide.with(binding.image.context).load(itemImageUrl.trim()).listener(object :
                RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // INVISIBLE rather than GONE hides the placeholder but keeps its space in the
                    // layout.
                    binding.noImageContainer.visibility = View.INVISIBLE
                    // Returning false lets Glide go on and put the drawable into the ImageView
                    // itself.
                    return false
                }
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.channel.warning("Rss Image onLoadFailed")
                    binding.noImageContainer.visibility = View.VISIBLE
                    // Returning false leaves Glide's normal failure handling, such as any error
                    // drawable, in effect.
                    return false
                }
            }).into(binding.image)
        }

    }

    fun bindItem(holder: WidgetViewHolder, position: Int) {
        holder.bind(items[position])

        if (paddingEnabled) {
            // Padding values are left 12, top 4, right 12 and bottom 30, in dp, each converted
            // through viewUtil.dpToPx.
            holder.applyPadding(intArrayOf(
                viewUtil.dpToPx(12f),
                viewUtil.dpToPx(4f),
                viewUtil.dpToPx(12f),
                viewUtil.dpToPx(30f)
            ))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = VideocastItemBinding.inflate(layoutInflater, parent, false)
        return WidgetViewHolder(binding, onItemClick)
    }

    fun setItems(newItems: List<FeedItem>) {
        items = newItems
        // Every visible row is rebound, because no per-item change is worked out.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        bindItem(holder, position)
    }


}
