/*
 * A bottom-sheet audio player bar that podcast and text-to-speech subclasses extend; they supply
 * play, pause and close. Each time the view is attached, setUpView works out the subclass, wires
 * the activity's darkening view, and builds a BottomSheetBehavior with a state callback. On
 * expand, the callback swaps the compact bar for the fragment container and takes over the back
 * button; on collapse, it swaps them back. A wrapper fragment is created once and reused; its
 * collapse and stop callbacks drive the sheet. A stop requested from that fragment is held in
 * stopRequested and carried out only when the sheet reaches the collapsed state.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import logging.Logger
import app.ui.DeviceHelper
import app.ui.ViewUtil
import app.ui.binding.CollapsedAudioPlayerBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject

/**
 * Its context must be a BaseActivity: init, setUpView and applyDarkMode all cast context to it,
 * and any other context throws ClassCastException.
 */
abstract class AudioSharedMinifiedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var viewUtil: ViewUtil

    @Inject
    lateinit var deviceHelper: DeviceHelper

    /**
     * Inflated in init and attached to this view; it holds both the compact bar (collapsedRoot)
     * and the container for the expanded player fragment.
     */
    var binding: CollapsedAudioPlayerBinding

    /**
     * Stays null unless setUpView finds a known subclass; while null, no wrapper fragment is
     * created and the type-specific widgets are left as they are.
     */
    private var audioType: AudioType? = null

    abstract fun onClosePlayer()
    abstract fun onPause()
    abstract fun onPlay()
    /**
     * Used only in log messages here, so attach, detach and dark-mode log lines can be told apart
     * per player.
     */
    abstract val tagForController: String

    /**
     * Injection runs before inflation, so viewUtil and deviceHelper are set before any setUpView
     * call.
     */
    init {
        (context as BaseActivity).activityComponent.inject(this)
        binding = CollapsedAudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Set by the host; it runs both from the close button and after a stop requested in the
     * expanded player once the sheet has collapsed.
     */
    var onStopAudioPlayerClicked: (() -> Unit)? = null
    var onPlayerCollapsed: (() -> Unit)? = null
    var onPlayerExpanded: (() -> Unit)? = null

    /**
     * Set through anchorTo; while null, onSlide leaves the bottom navigation alone.
     */
    private var bottomNavigationView: BottomNavigationView? = null

    private var darkeningView: View? = null

    private var backPressedCallback: OnBackPressedCallback? = null

    private var bottomSheetBehavior: BottomSheetBehavior<AudioSharedMinifiedView>? = null

    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    private var wrapperFragment: AudioSharedWrapperFragment? = null

    // Set when stop was requested from the expanded player; the stop action then runs once the sheet has collapsed
    private var stopRequested = false

    fun setTitleAndSubtitle(title: String, subTitle: String) {
        binding.currentTitleText.text = title
        binding.subTitleText.text = subTitle
    }

    fun showPlayButton() {
        binding.pauseButton.visibility = VISIBLE
        binding.playButton.visibility = GONE
    }

    fun showPauseButton() {
        binding.playButton.visibility = VISIBLE
        binding.pauseButton.visibility = GONE
    }

    /**
     * Runs on every attach, so each step replaces what an earlier call set: the old sheet callback
     * is removed, stopRequested is cleared and the wrapper fragment is reused rather than added
     * again.
     */
    fun setUpView() {
        if (this is AudioPodcastMinifiedView) {
            audioType = AudioType.Podcast
        } else if (this is AudioTTSMinifiedView) {
            audioType = AudioType.TTS
        }

        // Tapping the dimmed area behind the expanded player collapses the sheet.
        darkeningView = (context as BaseActivity).findViewById(R.id.audioplayer_darkening_view)
        darkeningView?.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        stopRequested = false

        // The callback is removed before the behavior is fetched again; without this, a reattached
        // view would keep adding callbacks and each state change would run more than once.
        bottomSheetCallback?.let { bottomSheetBehavior?.removeBottomSheetCallback(it) }
        bottomSheetBehavior = BottomSheetBehavior.from(this)

        // Only MainActivity sets the peek height here; in other activities it stays as the layout
        // or behavior sets it.
        if (context is MainActivity) {
            val bottomBarHeight = context.resources.getDimensionPixelSize(R.dimen.bottombar_height)
            val playerHeight =
                context.resources.getDimensionPixelSize(R.dimen.audioplayer_bottomoverlay_height)

            // Collapsed player sits above the bottom bar
            bottomSheetBehavior?.peekHeight = bottomBarHeight + playerHeight
        }

        // On tablets the overlay container gets a fixed width and is centered rather than filling
        // the screen.
        if (resources.getBoolean(R.bool.isTablet)) {
            val overlay =
                (context as BaseActivity).findViewById<FrameLayout>(R.id.audioplayeroverlay_overlay)
            val params = overlay.layoutParams as FrameLayout.LayoutParams
            params.width =
                resources.getDimension(R.dimen.audioplayer_tablet_player_width).toInt()
            params.gravity = Gravity.CENTER_HORIZONTAL
            overlay.layoutParams = params


            // In the playlist activity, the overlay root is also raised by 10dp of elevation,
            // converted to pixels with viewUtil.
            if (context is AudioPodcastPlaylistActivity) {
                val root =
                    (context as BaseActivity).findViewById<CoordinatorLayout>(R.id.audioplayeroverlay_root)
                root.elevation = viewUtil.dpToPx(10f).toFloat()
            }
        }

        bottomSheetCallback = object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Logger.channel.log("Audio -> AudioSharedMinifiedView onStateChanged newState=" + newState)
                when (newState) {
                    // Expanded: the compact bar is hidden and the fragment shown, the background
                    // is dimmed, and a back callback bound to the activity's lifecycle is
                    // registered so Back collapses the sheet instead of leaving the screen.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.collapsedRoot.visibility = INVISIBLE
                        binding.fragmentContainer.visibility = VISIBLE

                        darkeningView?.visibility = VISIBLE

                        onPlayerExpanded?.invoke()

                        val activity = context as BaseActivity
                        // Any earlier callback is removed first, so repeated expansions never
                        // stack several back handlers.
                        backPressedCallback?.remove()
                        backPressedCallback =
                            activity.onBackPressedDispatcher.addCallback(activity) {
                                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                            }
                    }
                    // Collapsed: the views swap back and the back handler is dropped before the
                    // hooks run, then any deferred stop fires, and finally the wrapper fragment is
                    // told to pop its player.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.collapsedRoot.visibility = VISIBLE
                        binding.fragmentContainer.visibility = INVISIBLE
                        darkeningView?.visibility = GONE

                        backPressedCallback?.remove()

                        onPlayerCollapsed?.invoke()

                        // Only a stop from the fragment's second callback sets this flag; the
                        // close button on the compact bar stops at once without waiting for a
                        // collapse.
                        if (stopRequested) {
                            onStopAudioPlayerClicked?.invoke()
                        }

                        (context as BaseActivity).supportFragmentManager.run {
                            (this.findFragmentById(R.id.fragmentContainer) as? AudioSharedWrapperFragment)?.popPlayerIfShown()
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The collapsed bar fades out faster than the expanded player fades in
                binding.collapsedRoot.alpha = 1 - 3 * slideOffset
                // Both views are made visible while dragging because the expanded and collapsed
                // states each hide one of them.
                binding.collapsedRoot.visibility = VISIBLE

                binding.fragmentContainer.alpha = slideOffset
                binding.fragmentContainer.visibility = VISIBLE

                // At an offset of 0.5, for example, the bottom navigation has alpha 0.5 and is
                // moved down by 100 pixels; fully expanded, it is moved down 200 pixels.
                bottomNavigationView?.alpha = 1 - slideOffset
                bottomNavigationView?.translationY = (200 * slideOffset).toFloat()

                darkeningView?.alpha = slideOffset
                darkeningView?.visibility = VISIBLE
            }

        }
        bottomSheetCallback?.let { bottomSheetBehavior?.addBottomSheetCallback(it) }

        binding.collapsedRoot.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Podcast uses the player view for its controls and TTS uses the seek bar; each hides the
        // other.
        when (audioType) {
            AudioType.Podcast -> {
                binding.seekBar.visibility = View.GONE
                binding.playerView.visibility = View.VISIBLE
            }
            AudioType.TTS -> {
                binding.seekBar.visibility = View.VISIBLE
                binding.playerView.visibility = View.GONE
            }
            else -> {
            }
        }

        // The transaction is always committed, but a fragment is added only on the first setup,
        // tagged with the audio type's string form.
        audioType?.let {
            val transaction = (context as BaseActivity).supportFragmentManager.beginTransaction()
            val existing = wrapperFragment
            wrapperFragment = existing ?: AudioSharedWrapperFragment.newInstance(it)
            wrapperFragment?.let { fragment ->
                fragment.setFirstCallback {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                fragment.setSecondCallback {
                    Logger.channel.log("Audio -> onStopAudioPayerClicked()")

                    stopRequested = true
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                if (existing == null) {
                    transaction.setReorderingAllowed(true)
                    transaction.add(R.id.fragmentContainer, fragment, it.toString())
                }
            }
            transaction.commit()
        }


        binding.playButton.setOnClickListener {
            onPlay()
        }

        binding.pauseButton.setOnClickListener {
            onPause()
        }

        // The subclass tears down its own player first, then the host's stop action runs.
        binding.closeButton.setOnClickListener {
            onClosePlayer()
            onStopAudioPlayerClicked?.invoke()

        }
    }

    /**
     * The button is reset before setUpView, so a reattached bar starts from the same button state.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Logger.channel.log("Audio -> onAttachedToWindow $tagForController")

        showPauseButton()

        setUpView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.channel.log("Audio -> onDetachedFromWindow $tagForController")

        // This drops the back handler so a detached player no longer captures Back.
        backPressedCallback?.remove()
    }

    /**
     * The player view is looked up by id in the activity rather than taken as this, TTS by
     * ttsplayeroverlay and every other subclass by audioplayeroverlay; if the id isn't found, the
     * background step is skipped.
     */
    fun applyDarkMode(darkMode: Boolean) {
        Logger.channel.log("Audio -> onDarkModeChange $tagForController, darkMode=$darkMode")

        if (darkMode) {
            if (this is AudioTTSMinifiedView) {
                val player: AudioTTSMinifiedView? = (context as BaseActivity).findViewById(
                    R.id.ttsplayeroverlay
                )
                player?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.audio_player_collapsed_background_darkmode
                    )
                )
            } else {
                val player: AudioPodcastMinifiedView? =
                    (context as BaseActivity).findViewById(R.id.audioplayeroverlay)
                player?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.audio_player_collapsed_background_darkmode
                    )
                )
            }
            binding.collapsedRoot.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_background_darkmode
                )
            )
            binding.closeButton.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_icons_darkmode
                )
            )
            binding.pauseButton.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_icons_darkmode
                )
            )
            binding.playButton.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_icons_darkmode
                )
            )
            binding.currentTitleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_title_darkmode
                )
            )
            binding.subTitleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_subtitle_darkmode
                )
            )
        } else {
            if (this is AudioTTSMinifiedView) {
                val player: AudioTTSMinifiedView? = (context as BaseActivity).findViewById(
                    R.id.ttsplayeroverlay
                )
                player?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.audio_player_collapsed_background
                    )
                )
            } else {
                val player: AudioPodcastMinifiedView? =
                    (context as BaseActivity).findViewById(R.id.audioplayeroverlay)
                player?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.audio_player_collapsed_background
                    )
                )
            }
            binding.collapsedRoot.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_background
                )
            )
            binding.closeButton.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_icons
                )
            )
            binding.pauseButton.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_icons
                )
            )
            binding.playButton.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_icons
                )
            )
            binding.currentTitleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_title
                )
            )
            binding.subTitleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.audio_player_collapsed_subtitle
                )
            )
        }

        // It is forwarded only once a wrapper fragment exists, which needs setUpView to have run
        // with a known audio type.
        wrapperFragment?.applyDarkMode(darkMode)
    }

    /**
     * It should be called before the sheet is dragged, since onSlide reads this field on each
     * slide event.
     */
    fun anchorTo(bottomNavigationView: BottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView
    }

    /**
     * This does the same as assigning onStopAudioPlayerClicked directly.
     */
    fun setOnStopAudioPlayerClickedAction(action: () -> Unit) {
        onStopAudioPlayerClicked = action
    }

}
