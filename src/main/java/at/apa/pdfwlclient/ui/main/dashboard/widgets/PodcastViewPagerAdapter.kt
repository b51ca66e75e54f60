/*
 * Shows podcasts as pages, each with a title line and a cover image loaded by Glide. A caller
 * hands over the list with submitList; a full bind then sets the layout, the image, the
 * placeholder and the click handler. Later, addTitleOfFirstItem writes a second title part into
 * one item and sends a TitlePayload notification. That notification reaches the payload overload
 * of onBindViewHolder, which redraws only the text, so the image request is not started again. The
 * compact flag is read on every full bind and selects one of two image layouts.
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
import app.ui.binding.WidgetPodcastItemBinding
import logging.Logger
import app.model.Podcast
import app.ui.AppUtils
import app.ui.ViewUtil

/**
 * compact picks the tighter layout in bind, viewUtil turns dp values into pixels, and onItemClick
 * gets the Podcast of the page that was tapped.
 */
class PodcastViewPagerAdapter(
    val compact: Boolean,
    private val viewUtil: ViewUtil,
    val onItemClick: (Podcast) -> Unit
):
    RecyclerView.Adapter<PodcastViewPagerAdapter.PodcastViewHolder>() {

    /**
     * Starts out empty, so getItemCount and isEmpty give 0 and true until submitList is called.
     */
    private var items: MutableList<Podcast> = mutableListOf()

    /** The payload that rebinds only a page's title. */
    private object TitlePayload

    /**
     * The full bind path; the payload overload below also ends up here through super when it has
     * no payloads.
     */
    override fun onBindViewHolder(holder: PodcastViewHolder, position: Int) {
        holder.bind(position, items[position])
    }

    /**
     * An empty payload list falls back to a full bind. A TitlePayload payload only rewrites the
     * title, so the image is not loaded again.
     */
    override fun onBindViewHolder(holder: PodcastViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Payloads that are not TitlePayload are skipped. If several TitlePayload entries were
            // merged into one update, bindTitle runs once for each of them, and every run writes
            // the same text.
            for (i in payloads) {
                if (i is TitlePayload) {
                    holder.bindTitle(position, items[position])
                }
            }
        }
    }

    /**
     * Out-of-range positions are ignored. The item is replaced by a copy, and the TitlePayload
     * payload makes only the title row refresh.
     */
    fun addTitleOfFirstItem(position: Int, titleOfFirstItem: String) {
        Logger.debug("PodcastViewPagerAdapter -> addTitleOfFirstItemToModel -> position=$position, titleOfFirstItem=$titleOfFirstItem")
        if (items.isEmpty() || position >= items.size) return

        val model = items[position]
        // Podcast is copied with only titleOfFirstItem changed, and the copy replaces the old
        // entry in place. Any other holder of the same list therefore sees the new item too.
        items[position] = model.copy(titleOfFirstItem = titleOfFirstItem)
        notifyItemChanged(position, TitlePayload)
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastViewHolder {
        val binding =
            WidgetPodcastItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PodcastViewHolder(binding)
    }

    /**
     * The list is stored by reference and not copied, so addTitleOfFirstItem later writes into the
     * caller's own list. notifyDataSetChanged rebinds every visible page in full.
     */
    fun submitList(list: MutableList<Podcast>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * Declared inner so that bind can read compact, viewUtil and onItemClick from the adapter.
     */
    inner class PodcastViewHolder(val binding: WidgetPodcastItemBinding) :
        RecyclerView.ViewHolder(binding.container) {

            fun bind(position: Int, podcast: Podcast) {
                bindTitle(position, podcast)
                // In compact mode the image is tied to all four sides of its parent
                // ConstraintLayout and its margins are set to zero, so it fills the parent. The
                // text then gets 12/4/12/30 dp padding (left, top, right, bottom).
                if (compact) {
                    val view = binding.podcastImage
                    val v = view.parent as ConstraintLayout
                    val set = ConstraintSet()
                    set.clone(v);
                    set.connect(
                        binding.podcastImage.id,
                        ConstraintSet.TOP,
                        v.id,
                        ConstraintSet.TOP,
                        0
                    );
                    set.connect(
                        binding.podcastImage.id,
                        ConstraintSet.BOTTOM,
                        v.id,
                        ConstraintSet.BOTTOM,
                        0
                    );
                    set.connect(
                        binding.podcastImage.id,
                        ConstraintSet.RIGHT,
                        v.id,
                        ConstraintSet.RIGHT,
                        0
                    );
                    set.connect(
                        binding.podcastImage.id,
                        ConstraintSet.LEFT,
                        v.id,
                        ConstraintSet.LEFT,
                        0
                    )

                    set.applyTo(v)

                    val glp = binding.podcastImage.layoutParams as ConstraintLayout.LayoutParams

                    glp.setMargins(0, 0, 0, 0)
                    binding.podcastImage.layoutParams = glp

                    binding.text.setPadding(
                        viewUtil.dpToPx(12f),
                        viewUtil.dpToPx(4f),
                        viewUtil.dpToPx(12f),
                        viewUtil.dpToPx(30f)
                    )

                } else {
                    // Outside compact mode the image is clipped to the outline of its view.
                    binding.podcastImage.clipToOutline = true;
                }
                // The image loads only when the context still passes AppUtils.isContextValid. The
                // URL is trimmed first, which removes spaces and control characters at both ends.
                if (podcast.image.isNotEmpty()) {
                    if (AppUtils.isContextValid(binding.podcastImage.context)) {
                        Glide.with(binding.podcastImage.context).load(podcast.image.trim { it <= ' ' })
                            .listener(object : RequestListener<Drawable> {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    binding.noImage.visibility = View.INVISIBLE
                                    // Returning false from either callback lets Glide go on and
                                    // handle the target itself. The listener only switches the
                                    // noImage placeholder: hidden after a successful load, shown
                                    // after a failure.
                                    return false
                                }

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    Logger.error("Rss Image onLoadFailed")
                                    binding.noImage.visibility = View.VISIBLE
                                    return false
                                }
                            }).into(binding.podcastImage)
                    }
                } else {
                    // Clearing the view stops any request started by an earlier bind of this
                    // recycled holder, so an old image cannot show up on a page that has none.
                    Glide.with(binding.podcastImage.context).clear(binding.podcastImage)
                    binding.noImage.visibility = View.VISIBLE
                }


                // The listener is set again on every full bind and captures that bind's podcast.
                binding.container.setOnClickListener {
                    onItemClick.invoke(podcast)
                }
            }

        fun bindTitle(position: Int, podcast: Podcast) {
            val title = podcast.title
            val titleOfFirstItem = podcast.titleOfFirstItem.trim { it <= ' ' }
            // Joins the title and the trimmed titleOfFirstItem with one space. For example, "News"
            // and "  Ep 5 " give "News Ep 5", and an empty second part leaves "News " with a space
            // at the end.
            binding.text.setText("$title $titleOfFirstItem")
        }
    }
}
