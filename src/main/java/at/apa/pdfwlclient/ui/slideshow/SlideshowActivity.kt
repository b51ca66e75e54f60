/*
 * Shows a full-screen, swipeable image slideshow whose slides either come from the presenter for
 * an add-on or are built from image URLs passed in the intent. onCreate injects the dependencies,
 * attaches this view to the presenter and picks the source. Both paths fill the shared images list
 * and then call setupSlideshow, which builds the adapter, registers the page callback and jumps to
 * the start page. Tapping an image toggles the page counter and caption with slide animations, and
 * changing page shows them again and resets zoom on the page that was left. onDestroy restores the
 * system bars, detaches the presenter and clears the image view references.
 */
package at.apa.pdfwlclient.ui.slideshow

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.data.model.SlideshowImage
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.SlideshowActivityBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import slideshow.SlideshowAdapter
import slideshow.SlideshowPresenter
import slideshow.SlideshowView
import app.ui.FileUtil
import app.ui.SystemBarsHelper

@StabilityInferred(parameters = 0)
class SlideshowActivity : BaseActivity(), SlideshowView {

    companion object {
        /**
         * Intent extra keys read in onCreate and setupSlideshow; senders must use these constants,
         * since only the string values are matched.
         */
        const val BUNLDE_SLIDESHOWNUMBER = "BUNLDE_SLIDESHOWNUMBER"
        const val BUNLDE_DIRECTORY = "BUNLDE_DIRECTORY"
        const val BUNLDE_ISSUE_ID = "BUNDLE_ISSUE_ID"
        const val BUNLDE_SLIDESHOWIMAGES = "BUNLDE_SLIDESHOWIMAGES"
        const val BUNLDE_ADDONID = "BUNLDE_ADDONID"
    }

    @Inject
    lateinit var slideshowPresenter: SlideshowPresenter

    @Inject
    lateinit var appSettings: AssetSettings

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var fileUtil: FileUtil

    private lateinit var binding: SlideshowActivityBinding
    private var adapter: SlideshowAdapter? = null
    private var images: List<SlideshowImage>? = null
    /**
     * Start page only: it stays 0 unless a usable slideshow number extra is given, and swipes do
     * not update it.
     */
    private var currentIndex = 0
    /**
     * Guards showOrHideControls so the animations run only when the visibility really changes.
     */
    private var controlsVisible = true
    /**
     * Stays -1 until the first page selection, then holds the previously selected page so its zoom
     * can be reset.
     */
    private var selectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SlideshowActivityBinding.inflate(layoutInflater)

        // Must run before the presenter or other injected fields are used, because reading an
        // unset lateinit property throws.
        activityComponent.inject(this)
        setContentView(binding.root)

        slideshowPresenter.attachView(this)

        SystemBarsHelper.enableFullscreen(window)

        // Missing extras become empty strings, so the checks below treat absent and empty values
        // alike.
        val addonId = intent.getStringExtra(BUNLDE_ADDONID) ?: ""
        val issueId = intent.getStringExtra(BUNLDE_ISSUE_ID) ?: ""
        val directory = intent.getStringExtra(BUNLDE_DIRECTORY) ?: ""
        val imageUrls = intent.getStringArrayListExtra(BUNLDE_SLIDESHOWIMAGES) ?: listOf()

        // The add-on path wins: when both ids are present, any URL list is ignored. The coroutine
        // is tied to the activity's lifecycle, and slides for this path arrive through the
        // showSlideshow callback.
        if (addonId.isNotEmpty() && issueId.isNotEmpty()) {
            lifecycleScope.launch {
                slideshowPresenter.loadSlideshow(addonId, issueId)
            }
        } else if (imageUrls.isNotEmpty() && issueId.isNotEmpty() && directory.isNotEmpty()) {
            showSlideShowImages(imageUrls, issueId, directory)
        }

        binding.closeButton.setOnClickListener { finish() }
    }

    private fun setupSlideshow(issueId: String, directory: String) {
        images?.let {
            // -1 means no preselection. Example: with 5 images, an extra of 4 opens the fifth
            // page, while 5 is ignored and the slideshow starts at 0.
            val preselectIndex = intent.getIntExtra(BUNLDE_SLIDESHOWNUMBER, -1)
            if (preselectIndex != -1 && images != null && images!!.size > preselectIndex) {
                currentIndex = preselectIndex
            }

            Logger.log("Slideshow -> jump to given index (slideshowNumber: $currentIndex)")
            val adapter = SlideshowAdapter(fileUtil, it, issueId, directory)
            adapter.setOnImageClickListener { showOrHideControls(!controlsVisible) }
            this.adapter = adapter

            binding.viewPager.adapter = this.adapter
            binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    Logger.log("Slideshow -> onPageSelected: pos=$position")
                    updatePageInfo(position)
                    // Any page change forces the controls visible again, even if a tap had hidden
                    // them.
                    showOrHideControls(true)
                    // reset the image of the previously selected page
                    if (selectedPosition != -1 && images != null) {
                        // The image view is stored on the slide model, so the page that was left
                        // can be reset from here.
                        images!![selectedPosition]?.let { slide ->
                            val imageView = slide.touchImageView
                            imageView?.resetZoom()
                        }
                    }
                    selectedPosition = position
                }
            })

            binding.viewPager.currentItem = currentIndex
            // The counter and caption are filled directly for the start page rather than left to
            // the callback.
            updatePageInfo(currentIndex)
            updateTextContainerHeight()
        }
    }

    override fun showSlideshow(addOn: AddOn) {
        Logger.log("Slideshow -> showSlideShow: ${addOn.slideshowImages}")
        images = addOn.slideshowImages
        // Both owningIssueId and directory must be non-null; otherwise images are stored but no
        // adapter is set.
        addOn.owningIssueId?.let { issueId ->
            addOn.directory?.let { directory ->
                setupSlideshow(issueId, directory)
            }
        }
    }

    private fun showSlideShowImages(urls: List<String>, issueId: String, directory: String) {
        Logger.log("Slideshow -> showSlideShowImages: $images")
        images = urls.map { url ->
            SlideshowImage("", "", "", url)
        }
        setupSlideshow(issueId, directory)
    }

    /**
     * Returns the tallest title height plus padding over all slides, or 0 with no images. Example:
     * a 1080 px screen at density 3 gives padding 108 and width 972; a title measuring 120 px
     * yields 228.
     */
    private fun calculateTextViewHeight(): Int {
        var maxHeight = 0
        images?.let {
            val textSizeSp = 18f
            val textSizePx =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, resources.displayMetrics).toInt()
            val padding = viewUtil.dpToPx(18f) * 2
            val width = viewUtil.getScreenSize(this)[0] - padding
            for (image in it) {
                val height = viewUtil.measureTextHeight(image.title.orEmpty(), textSizePx, width) + padding
                if (height > maxHeight) {
                    maxHeight = height
                }
            }
        }
        Logger.log("Slideshow -> calculateTextViewHeight: maxHeight=$maxHeight")
        return maxHeight
    }

    private fun updateTextContainerHeight() {
        val textHeightPx = calculateTextViewHeight()
        // The cast requires textLayout to sit in a FrameLayout; any other parent makes it throw.
        val layoutParams = binding.textLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = textHeightPx
        binding.textLayout.layoutParams = layoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The screen width changes on rotation, so titles wrap differently and the height must be
        // measured again.
        updateTextContainerHeight()
    }

    private fun updatePageInfo(position: Int) {
        images?.let {
            // Positions are zero-based: position 2 of 5 images shows "3/5". The position must lie
            // within images.
            binding.pageNumber.text = "${position + 1}/${it.size}"
            binding.textView.text = it[position].title
        }
    }

    private fun showOrHideControls(show: Boolean) {
        Logger.log("Slideshow -> showOrHideControlsAndText: show=$show, controlsVisible=$controlsVisible")
        if (show) {
            if (!controlsVisible) {
                val fadeInAnimationTop = AnimationUtils.loadAnimation(this, R.anim.movedownfromtopscreen)
                binding.pageIndicatorLayout.startAnimation(fadeInAnimationTop)
                val fadeInAnimationBottom = AnimationUtils.loadAnimation(this, R.anim.moveupfrombottomscreen)
                binding.textLayout.startAnimation(fadeInAnimationBottom)
                binding.pageIndicatorLayout.visibility = View.VISIBLE
                binding.textLayout.visibility = View.VISIBLE
                controlsVisible = true
            }
        } else {
            if (controlsVisible) {
                val fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.moveouttotopscreen)
                binding.pageIndicatorLayout.startAnimation(fadeOutAnimation)
                val fadeOutAnimationBottom = AnimationUtils.loadAnimation(this, R.anim.moveouttobottomscreen)
                binding.textLayout.startAnimation(fadeOutAnimationBottom)
                binding.pageIndicatorLayout.visibility = View.GONE
                binding.textLayout.visibility = View.GONE
                controlsVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the fullscreen mode that onCreate enabled.
        SystemBarsHelper.showSystemBars(window)

        slideshowPresenter.detachView()
        // Drops the references the slide models hold to image views, so the models no longer point
        // at this activity's views.
        images?.forEach { image ->
            image.touchImageView = null
        }
    }
}
