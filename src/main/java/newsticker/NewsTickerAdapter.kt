/*
 * Shows a news ticker channel as a RecyclerView list in which article rows and banner ad rows are
 * interleaved. setData merges the channel's articles with its ads into one list of ListItem
 * entries, builds a map from adapter positions to article indices, and refreshes the whole list.
 * The item kind and the isTablet flag together choose a view type, and the view type picks the
 * layout and holder. Binding fills article rows from the stored channel and premium set, or hands
 * ad rows to AdViewHolder, while the adapter itself receives the image load results.
 */
package newsticker

import app.di.AdHelper
import at.apa.pdfwlclient.data.newsticker.NewsTickerAd
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger
import app.ui.ImageLoader
import app.ui.DateUtil
import app.ui.ViewUtil as LayoutHelper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Passes itself as the ImageLoader listener for every article image, so onImageLoaded and
 * onImageLoadFailed are called for all rows.
 */
class NewsTickerAdapter(
    private val context: Context,
    private val imageUtil: ImageLoader,
    private val dateUtil: DateUtil,
    private val viewUtil: LayoutHelper,
    private val channelTitle: String
) : RecyclerView.Adapter<ViewHolder>(), ImageLoader.ImageLoadListener {
    /**
     * Kept so that binding can read showFreeContentIcon and showPaidContentIcon; it stays null
     * until setData runs.
     */
    private var channel: NewsTickerChannel? = null
    /**
     * Rebuilt in setData; for items [ad, article, article, ad, article] it holds {1=0, 2=1, 4=2},
     * so ad positions have no key.
     */
    private var itemPositions: Map<Int, Int> = emptyMap()
    private val adPositions = mutableListOf<Any>()
    /**
     * Read once at construction; getItemViewType and onCreateViewHolder both branch on it, so the
     * view types they use must agree.
     */
    private var isTablet = context.getResources().getBoolean(R.bool.isTablet)
    private var isSevenInchTablet = context.getResources().getBoolean(R.bool.isSevenInchTablet)

    private var premiumContentTypes: Set<String> = setOf()

    /**
     * Both icons are created once, and the same drawable instances are set on every row; create
     * returns null if the resource cannot be loaded.
     */
    private val paidIcon: VectorDrawableCompat? =
        VectorDrawableCompat.create(context.getResources(), R.drawable.ic_newsticker_paidcontent, null)
    private val freeIcon: VectorDrawableCompat? =
        VectorDrawableCompat.create(context.getResources(), R.drawable.ic_newsticker_freecontent, null)

    private var onItemClickListener: ((NewsTickerItem) -> Unit)? = null
    /**
     * The flat list the adapter shows; setData replaces it with a new merged list.
     */
    private var items: MutableList<ListItem> = mutableListOf()

    /**
     * Linear scan that returns the adapter position of the first article with that guid, counting
     * ad rows too, or -1 if no article matches.
     */
    fun findPositionByGuid(newsTickerItemGuid: String): Int {
        var i = 0
        for (item in items) {
            if (item is ArticleItem && item.article.guid == newsTickerItemGuid) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Returns null both for ad rows and for positions outside the list, since getOrNull does not
     * throw.
     */
    fun getItemAt(position: Int): NewsTickerItem? {
        val item = items.getOrNull(position)
        return if (item is ArticleItem) {
            item.article
        } else {
            null
        }
    }

    /**
     * Looks the argument up as an adapter position and gives that row's index among articles only;
     * ad rows and unknown positions give -1.
     */
    fun getItemPosition(index: Int): Int {
        return itemPositions[index] ?: -1
    }

    fun isAdAt(position: Int): Boolean {
        return items.getOrNull(position) is AdItem
    }

    /**
     * Premium types and channel are stored before notifyDataSetChanged so that rebinding reads the
     * new values.
     */
    fun setData(channel: NewsTickerChannel, premiumContentTypes: Set<String>) {
        adPositions.clear()
        Logger.debug("NewsTicker -> setData for " + channel.title)
        this.premiumContentTypes = premiumContentTypes
        this.channel = channel
        items = mergeItemsWithAds(channel.items, channel.ads)

        // adapter position -> index among the article items
        itemPositions = items
            .mapIndexed { index, item -> Pair(index, item) }
            .filter { it.second is ArticleItem }
            .mapIndexed { index, pair -> Pair(pair.first, index) }
            .associate { it }

        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((NewsTickerItem) -> Unit)?) {
        onItemClickListener = listener
    }

    /**
     * Orders ads by position, ascending; sortedWith is stable, so ads with equal positions keep
     * their input order.
     */
    private class AdPositionComparator : Comparator<NewsTickerAd> {
        override fun compare(item1: NewsTickerAd, item2: NewsTickerAd): Int = compareValues(item1.position, item2.position)
    }

    /**
     * Inserts each ad into the article list in ascending slot order; offset counts the ads already
     * inserted, so a slot is measured against article order. Phone example with five articles and
     * ads at 0 and 2: the first goes to index 0, the second to 2+1=3, just before the third
     * article. A slot at or past the current end is appended instead of throwing.
     */
    private fun mergeItemsWithAds(items: List<NewsTickerItem>, ads: List<NewsTickerAd>): MutableList<ListItem> {
        val sortedAds = ads.sortedWith(AdPositionComparator())
        val res = items.map { item -> ArticleItem(item) }.toMutableList<ListItem>()
        var offset = 0
        if (isTablet) {
            // On tablets, slots 0 and 1 stay as they are, later slots are spread further apart
            val adItemPositions = sortedAds.map { it ->
                val position = when (it.position) {
                    // Slots from 2 up map to 3p-3, so 2 becomes 3, 3 becomes 6 and 4 becomes 9,
                    // before offset is added.
                    0, 1 -> it.position
                    else -> it.position * 2 + (it.position - 3)
                }
                return@map Pair(position, it)
            }

            for (adItem in adItemPositions) {
                // Same append-or-insert rule as the phone branch, using the spread slot in place
                // of the raw one.
                if (adItem.first + offset >= res.size) {
                    res.add(AdItem(adItem.second))
                } else {
                    res.add(adItem.first + offset, AdItem(adItem.second))
                }
                offset++
            }
        } else {
            for (ad in sortedAds) {
                if (ad.position + offset >= res.size) {
                    res.add(AdItem(ad))
                } else {
                    res.add(ad.position + offset, AdItem(ad))
                }
                offset++
            }
        }
        return res
    }

    /**
     * Ads give 3; on tablets layoutType 1, 2 and anything else give 0, 1 and 2; on phones
     * layoutType 1 gives 0 and all others give 1, so phones never see type 2.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return when (val item = items[position]) {
            is AdItem -> 3
            is ArticleItem -> {
                if (isTablet) {
                    when (item.article.layoutType) {
                        1 -> return 0
                        2 -> return 1
                        else -> return 2
                    }
                } else {
                    if (item.article.layoutType == 1) {
                        return 0
                    }
                }
                return 1
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Routes to the tablet or phone factory by isTablet; each throws IllegalStateException for a
     * view type it does not handle.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (isTablet) onCreateViewHolderTablet(parent, viewType) else onCreateViewHolderSingle(parent, viewType)
    }

    private fun onCreateViewHolderSingle(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            // On phones both article layouts use ItemViewHolder, so the hero layout's lead text is
            // not bound here.
            0 -> ItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_newsticker_hero_phone,
                    parent,
                    false
                )
            )

            1 -> ItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_newsticker_second_phone,
                    parent,
                    false
                )
            )

            3 -> AdViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_newsticker_ad,
                    parent,
                    false
                )
            )

            else -> throw IllegalStateException("Unsupported view type")
        }
    }

    private fun onCreateViewHolderTablet(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            // Only tablet hero rows get HeroViewHolder and with it a lead view; this layout must
            // contain newsticker_item_lead.
            0 -> HeroViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_newsticker_hero_tablet, parent, false)
            )

            1 -> ItemViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_newsticker_second_tablet, parent, false)
            )

            2 -> ItemViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_newsticker_third_tablet, parent, false)
            )

            3 -> AdViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newsticker_ad, parent, false)
            )

            else -> throw IllegalStateException("Unsupported view type")
        }
    }

    /**
     * Only ad holders need cleanup; recycle hands their banner view to AdHelper and clears it, so
     * the next bind builds a new one.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is AdViewHolder) {
            holder.recycle()
        }
    }

    /**
     * The casts rely on getItemViewType having matched each row kind to its holder: ads get
     * AdViewHolder, articles an ItemViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items.get(position)) {
            is AdItem -> {
                val adViewHolder = holder as AdViewHolder

                adViewHolder.bind(item.ad, position)
            }

            is ArticleItem -> {
                val itemViewHolder = holder as ItemViewHolder

                itemViewHolder.titleView.setText(item.article.title)

                if (itemViewHolder is HeroViewHolder) {
                    val heroViewHolder: HeroViewHolder = itemViewHolder
                    // Leads are hidden on seven-inch tablets even when present.
                    if (item.article.lead.length <= 0 || isSevenInchTablet) {
                        heroViewHolder.leadView.visibility = GONE
                    } else {
                        heroViewHolder.leadView.text = item.article.lead
                        heroViewHolder.leadView.visibility = VISIBLE
                    }
                }

                // Holders are reused, so every branch sets the icon's visibility explicitly. A
                // non-empty type in the premium set shows freeIcon when showFreeContentIcon is
                // set; any other non-empty type shows paidIcon when showPaidContentIcon is set; an
                // empty type follows the freeIcon rule.
                if (item.article.contentType.length > 0) {
                    if (premiumContentTypes.contains(item.article.contentType)) {
                        if (channel != null && channel!!.showFreeContentIcon) {
                            itemViewHolder.paidIconView.setImageDrawable(freeIcon)
                            itemViewHolder.paidIconView.visibility = VISIBLE
                        } else {
                            itemViewHolder.paidIconView.visibility = GONE
                        }
                    } else {
                        if (channel != null && channel!!.showPaidContentIcon) {
                            itemViewHolder.paidIconView.setImageDrawable(paidIcon)
                            itemViewHolder.paidIconView.visibility = VISIBLE
                        } else {
                            itemViewHolder.paidIconView.visibility = GONE
                        }
                    }
                } else {
                    if (channel != null && channel!!.showFreeContentIcon) {
                        itemViewHolder.paidIconView.setImageDrawable(freeIcon)
                        itemViewHolder.paidIconView.visibility = VISIBLE
                    } else {
                        itemViewHolder.paidIconView.visibility = GONE
                    }
                }

                if (item.article.category.length > 0) {
                    itemViewHolder.categoryView.setText(item.article.category)
                    itemViewHolder.categoryView.visibility = VISIBLE
                } else {
                    itemViewHolder.categoryView.visibility = GONE
                }
                // The spacer is shown whenever either the content type or the category is
                // non-empty, independent of whether the icon ends up visible.
                if (item.article.contentType.length != 0 || item.article.category.length != 0) {
                    itemViewHolder.spacer.visibility = VISIBLE
                } else {
                    itemViewHolder.spacer.visibility = GONE
                }

                // formatNewsTickerDate may return null, and then the date view is hidden.
                val d = dateUtil.formatNewsTickerDate(item.article.date)
                if (d != null) {
                    itemViewHolder.dateView.setText(d)
                    itemViewHolder.dateView.visibility = VISIBLE
                } else {
                    itemViewHolder.dateView.visibility = GONE
                }

                // Each bind starts a new coroutine on the main dispatcher; results come back
                // through this adapter's listener methods with the target ImageView.
                CoroutineScope(Dispatchers.Main).launch {
                    imageUtil.loadImage(itemViewHolder.imageView, item.article.imageUrl, false, this@NewsTickerAdapter)
                }

                // The listener is set on each bind so that it captures the item this holder now
                // shows.
                itemViewHolder.root.setOnClickListener { view -> onItemClicked(item, view) }
            }
        }
    }

    private fun onItemClicked(item: ListItem, view: View) {
        // Only attached to article rows, so the cast holds; nothing happens when no listener is
        // set.
        onItemClickListener?.invoke((item as ArticleItem).article)
    }

    /**
     * Making the view visible matters for reused phone rows whose image an earlier failure had
     * hidden.
     */
    override fun onImageLoaded(imageView: ImageView?) {
        Logger.info("onImageLoaded imageView: $imageView")
        if (imageView != null) {
            imageView.visibility = VISIBLE
        }
    }

    /**
     * Tablets keep the image slot and paint a fallback color; phones hide the image and add 12dp
     * of bottom padding to the date view found in the image's parent.
     */
    override fun onImageLoadFailed(imageView: ImageView?) {
        Logger.warn("onImageLoadFailed imageView: $imageView")
        if (isTablet) {
            if (imageView != null) {
                imageView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.newsticker_list_image_view_fallback_color
                    )
                )
            }
        } else {
            if (imageView != null) {
                imageView.visibility = GONE
            }
            val parent: ViewParent? = imageView?.parent
            // The parent is cast to ConstraintLayout, so phone article layouts need the image
            // placed directly inside one.
            val buttonContainer: TextView? = (parent as ConstraintLayout).findViewById<TextView>(R.id.newsticker_item_date)
            buttonContainer?.setPadding(0, 0, 0, viewUtil.dpToPx(12f))
        }
    }

    /**
     * Looks up all views once per holder; every article layout must contain each of these ids, or
     * the cast fails.
     */
    private open class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
        val root: ConstraintLayout = itemView.findViewById<View>(R.id.newsticker_item_root) as ConstraintLayout
        val titleView: TextView = itemView.findViewById<View>(R.id.newsticker_item_title) as TextView
        val categoryView: TextView = itemView.findViewById<View>(R.id.newsticker_item_category) as TextView
        val dateView: TextView = itemView.findViewById<View>(R.id.newsticker_item_date) as TextView
        val paidIconView: ImageView = itemView.findViewById<View>(R.id.newsticker_item_paidcontent_icon) as ImageView
        val imageView: ImageView = itemView.findViewById<View>(R.id.newsticker_item_image) as ImageView
        val spacer: Space = itemView.findViewById<View>(R.id.newsticker_space) as Space
    }

    private class HeroViewHolder(itemView: View) : ItemViewHolder(itemView) {
        val leadView: TextView = itemView.findViewById<View>(R.id.newsticker_item_lead) as TextView
    }

    /**
     * Inner so that it can read the adapter's context, viewUtil and channelTitle.
     */
    private inner class AdViewHolder(itemView: View) : ViewHolder(itemView) {
        private val adRoot: FrameLayout = itemView.findViewById<FrameLayout>(R.id.newsticker_item_ad_root)
        private var adView: View? = null

        private val adWidth: Int

        private val adHeight: Int

        /**
         * adWidth is the first entry of getScreenSize; adHeight is that width run through pxToDp
         * and is passed as the height argument to createBannerView.
         */
        init {
            val screenSize = viewUtil.getScreenSize(context)
            adWidth = screenSize[0]
            adHeight = viewUtil.pxToDp(adWidth.toFloat()).toInt()
        }

        /**
         * On every bind this clears the container and sets its height from item.height in dp; a
         * banner is created only while adView is null, which is after construction or after
         * recycle.
         */
        fun bind(item: NewsTickerAd, position: Int) {
            Logger.info("MobileAds ->  NewsTickerBanner (pos=$position, $channelTitle) -> bind")
            adRoot.removeAllViews()
            adRoot.getLayoutParams().height = viewUtil.dpToPx(item.height.toFloat())
            if (adView == null) {
                val res = AdHelper.createBannerView(
                    this@NewsTickerAdapter.context, adHeight, item.height, position,
                    item.adUnitId, channelTitle
                )
                // A null result leaves the container empty and adView null, so the next bind tries
                // again.
                if (res != null) {
                    adRoot.addView(res)
                }
                adView = res
            }
        }

        /**
         * Hands the banner to AdHelper.setupView before dropping the reference, then resets adView
         * so that bind creates a new banner.
         */
        fun recycle() {
            Logger.info("MobileAds ->  NewsTickerBanner -> recycle AdViewHolder " + adView?.getTag())
            if (adView != null) {
                AdHelper.setupView(adView!!)
            }
            adView = null
        }
    }

    companion object
}
