/*
 * Binds RSS items to cards that hold a title and an image loaded by Glide. submitList swaps the
 * whole list and asks for a full rebind. Each bind sets the title, arranges the image for compact
 * or normal mode, loads or clears the image, and sets the click handler. Every change goes through
 * a full bind, because no payloads are used.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.ui.binding.WidgetRssfeedItemBinding
import logging.Logger
import rss.RssItem
import app.ui.ViewUtil

/**
 * Adapter für RSS-Feeds
 */
class RssFeedAdapter(
    private val compact: Boolean,
    private val viewUtil: ViewUtil,
    private val onItemClick: (RssItem) -> Unit
):
    RecyclerView.Adapter<RssFeedAdapter.RssFeedViewHolder>() {

    /**
     * Starts as an empty list, so the adapter shows no cards until submitList is called.
     */
    private var items = emptyList<RssItem>()

    override fun onBindViewHolder(holder: RssFeedViewHolder, position: Int) {
        val item = items[position]
        // A null or empty title makes the bind skip setText for that card.
        if (!item.title.isNullOrEmpty()) {
            holder.binding.rssfeedText.setText(item.title)
        }
        // Compact mode ties the image to all four edges of its parent ConstraintLayout and sets
        // its margins to zero. The text gets 12/4/12/30 dp padding (left, top, right, bottom).
        // Normal mode only clips the image to its outline.
        if (compact) {
            val view = holder.binding.rssfeedImage
            val v = view.parent as ConstraintLayout
            val set = ConstraintSet()
            set.clone(v);
            set.connect(
                holder.binding.rssfeedImage.id,
                ConstraintSet.TOP,
                v.id,
                ConstraintSet.TOP,
                0
            );
            set.connect(
                holder.binding.rssfeedImage.id,
                ConstraintSet.BOTTOM,
                v.id,
                ConstraintSet.BOTTOM,
                0
            );
            set.connect(
                holder.binding.rssfeedImage.id,
                ConstraintSet.RIGHT,
                v.id,
                ConstraintSet.RIGHT,
                0
            );
            set.connect(
                holder.binding.rssfeedImage.id,
                ConstraintSet.LEFT,
                v.id,
                ConstraintSet.LEFT,
                0
            )

            set.applyTo(v)

            val glp = holder.binding.rssfeedImage.layoutParams as ConstraintLayout.LayoutParams

            glp.setMargins(0, 0, 0, 0)
            holder.binding.rssfeedImage.layoutParams = glp

            holder.binding.rssfeedText.setPadding(
                viewUtil.dpToPx(12f),
                viewUtil.dpToPx(4f),
                viewUtil.dpToPx(12f),
                viewUtil.dpToPx(30f)
            )

        } else {
            holder.binding.rssfeedImage.clipToOutline = true;
        }
        // The URL is trimmed of spaces and control characters at both ends before Glide loads it
        // into the image view.
        if (!item.image.isNullOrEmpty()) {
            Glide.with(holder.binding.rssfeedImage.context).load(item.image.trim { it <= ' ' })
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.binding.rssfeedNoimage.visibility = View.INVISIBLE
                        // Both callbacks return false, so Glide still hands the result to the
                        // target. The listener only hides rssfeedNoimage after a successful load
                        // and shows it after a failure.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.error("Rss Image onLoadFailed")
                        holder.binding.rssfeedNoimage.visibility = View.VISIBLE
                        return false
                    }
                }).into(holder.binding.rssfeedImage)
        } else {
            // With no image URL, clearing the view cancels any request still running from an
            // earlier bind of this holder, and the placeholder is shown.
            Glide.with(holder.binding.rssfeedImage.context).clear(holder.binding.rssfeedImage)
            holder.binding.rssfeedNoimage.visibility = View.VISIBLE
        }


        // The listener is set on the root layout on every bind and captures the item of that bind.
        holder.binding.contentLayout.setOnClickListener {
            onItemClick.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RssFeedViewHolder =
        RssFeedViewHolder(
            WidgetRssfeedItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun getItemCount(): Int = items.size

    /**
     * Stores the given list as it is and rebinds every card; items are not compared or diffed.
     */
    fun submitList(list: List<RssItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    /**
     * The root is contentLayout, the same view that gets the click listener.
     */
    class RssFeedViewHolder(val binding: WidgetRssfeedItemBinding) :
        RecyclerView.ViewHolder(binding.contentLayout)

}
