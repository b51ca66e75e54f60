/*
 * Builds the expanded audio player screen that the podcast and text-to-speech players subclass. It
 * inflates one shared layout, sends each transport button to an abstract callback the subclass
 * implements, and adapts icons, visible controls and the playlist screen to the runtime subclass
 * type. Settings and playlist buttons push overlay fragments onto the parent fragment manager's
 * back stack, while collapse and close hand off to an enclosing AudioSharedWrapperFragment when
 * the fragment sits inside one. After the view exists, subclasses drive the display by calling
 * updateNowPlaying or bindMetadata and by switching between showPlayButton and showPauseButton.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import logging.Logger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.AppUtils
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.binding.AudioPlayerExpandedBinding
import app.prefs.AppPreferences
import com.bumptech.glide.Glide
import javax.inject.Inject

/**
 * Expanded audio player controls,
 * shared by AudioPodcastPlayerFragment & AudioTTSPlayerFragment
 */
@OptIn(UnstableApi::class)
abstract class AudioSharedPlayerFragment : BaseFragment() {
    /**
     * Filled by fragmentComponent.inject in onCreate, as are the next two fields; they are
     * lateinit, so reading any of them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dateUtil: DateUtil

    /**
     * Supplies the stored article-reader dark mode flag, which onCreateView passes to
     * applyDarkMode when the view is built.
     */
    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var deviceHelper: DeviceHelper

    /**
     * Assigned only in onCreateView, and every other method here goes through it, so
     * updateNowPlaying, bindMetadata, showPlayButton, showPauseButton and applyDarkMode must not
     * be called before the view has been created.
     */
    lateinit var binding: AudioPlayerExpandedBinding

    /**
     * Each of these callbacks is wired to exactly one button in onCreateView, and the subclass
     * decides what the action does for its player. onCloseClick runs after the wrapper's
     * callbacks, not before them.
     */
    abstract fun onPlayClick()
    abstract fun onPauseClick()
    abstract fun onForwardClick()
    abstract fun onRewindClick()
    abstract fun onNextClick()
    abstract fun onPreviousClick()
    abstract fun onCloseClick()

    /**
     * Fragment calls onCreate before onCreateView, so injecting here guarantees preferencesHelper
     * is set when onCreateView reads the dark mode flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
        // The expanded player adds no entries to the host's options menu.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root to the
        // container itself; attaching it here as well would fail.
        binding = AudioPlayerExpandedBinding.inflate(inflater, container, false)
        // The screen starts in the not-playing state, with play visible and pause hidden, until a
        // subclass reports that playback is running.
        showPlayButton()
        // This has to come after inflation because it writes icons and descriptions into the
        // forward and rewind views of the new binding.
        setupSkipButtons()
        binding.playImage.setOnClickListener {
            onPlayClick()
        }
        binding.pauseImage.setOnClickListener {
            onPauseClick()
        }
        binding.forwardButton.setOnClickListener {
            onForwardClick()
        }
        binding.rewindButton.setOnClickListener {
            onRewindClick()
        }
        binding.skipNextButton.setOnClickListener {
            onNextClick()
        }
        binding.skipPreviousButton.setOnClickListener {
            onPreviousClick()
        }

        // This button is hidden for the podcast player further down, so in practice the listener
        // fires only for the text-to-speech player.
        binding.settingsButton.setOnClickListener {
            parentFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                // The four animations are enter, exit, pop-enter and pop-exit, so the overlay
                // slides in from the right and slides back out the same way when the back stack
                // pops.
                setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_right,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
                )
                // Putting the transaction on the back stack lets the back button remove the
                // overlay and show the player again.
                addToBackStack(null)
                // add rather than replace keeps the player fragment in fragmentContainer
                // underneath the overlay, so its views and state survive while the overlay is
                // shown.
                add(
                    R.id.fragmentContainer,
                    AudioTTSSettingsFragment::class.java,
                    null,
                    AudioTTSSettingsFragment.TAG
                )
            }.commit()
        }
        binding.playlistButton.setOnClickListener {
            parentFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                // These mirror the settings animations but use the left side, so the playlist
                // enters and leaves from the opposite edge.
                setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_left
                )
                addToBackStack(null)
                // The runtime subclass chooses the playlist: podcast players open the podcast
                // playlist and text-to-speech players open the text-to-speech playlist.
                if (this@AudioSharedPlayerFragment is AudioPodcastPlayerFragment) {
                    add(
                        R.id.fragmentContainer,
                        AudioPodcastPlaylistFragment::class.java,
                        null,
                        AudioPodcastPlaylistFragment.TAG
                    )
                } else if (this@AudioSharedPlayerFragment is AudioTTSPlayerFragment) {
                    add(
                        R.id.fragmentContainer,
                        AudioTTSPlaylistFragment::class.java,
                        null,
                        AudioTTSPlaylistFragment.TAG
                    )
                }
            }.commit()
        }

        // The safe cast yields null when the parent is not an AudioSharedWrapperFragment, and then
        // collapsing does nothing.
        binding.collapseButton.setOnClickListener {
            (parentFragment as? AudioSharedWrapperFragment)?.invokeFirstCallback()
        }
        // The wrapper's callbacks run first and onCloseClick second. onCloseClick still runs when
        // there is no wrapper parent, because the safe call only skips the wrapper step.
        binding.closeButton.setOnClickListener {
            (parentFragment as? AudioSharedWrapperFragment)?.invokeCallbacks()
            onCloseClick()
        }

        // The podcast player shows the media player view with its own timeline and hides the seek
        // bar and settings. The text-to-speech player does the reverse, showing the seek bar and
        // the settings button.
        if (this@AudioSharedPlayerFragment is AudioPodcastPlayerFragment) {
            binding.seekBar.visibility = View.GONE
            binding.playerView.visibility = View.VISIBLE
            binding.settingsButton.visibility = View.GONE
        } else if (this@AudioSharedPlayerFragment is AudioTTSPlayerFragment) {
            binding.seekBar.visibility = View.VISIBLE
            binding.playerView.visibility = View.GONE
            binding.settingsButton.visibility = View.VISIBLE
        }

        // Colours are applied once at creation from the stored preference. Because applyDarkMode
        // is public, a later call can recolour the screen without rebuilding it.
        applyDarkMode(preferencesHelper.getArticlereaderDarkmode())
        return binding.root
    }

    /**
     * Both buttons keep the same click callbacks, and only the icon and the accessibility
     * description change. Podcast players get ten-second replay and forward resources, while
     * text-to-speech players get resources that describe fifty-character jumps.
     */
    private fun setupSkipButtons() {
        if (this@AudioSharedPlayerFragment is AudioPodcastPlayerFragment) {
            binding.forwardButton.apply {
                setImageResource(R.drawable.ic_audio_forward_10)
                contentDescription = getString(R.string.audio_notification_forward_ten)
            }
            binding.rewindButton.apply {
                setImageResource(R.drawable.ic_audio_replay_10)
                contentDescription = getString(R.string.audio_notification_replay_ten)
            }
        } else if (this@AudioSharedPlayerFragment is AudioTTSPlayerFragment) {
            binding.forwardButton.apply {
                setImageResource(R.drawable.ic_baseline_fast_forward_24)
                contentDescription = getString(R.string.audio_contentdescription_skip_50_chars)
            }
            binding.rewindButton.apply {
                setImageResource(R.drawable.ic_baseline_fast_rewind_24)
                contentDescription = getString(R.string.audio_contentdescription_50_chars_backwards)
            }
        }
    }

    /**
     * When imageUrl is null the cover is left untouched, so it still shows the previous image, but
     * title and subtitle are always replaced.
     */
    fun updateNowPlaying(title: String, subtitle: String, imageUrl: String?) {
        // requireContext throws if the fragment is not attached, and Glide is started only when
        // AppUtils.isContextValid accepts that context.
        if (AppUtils.isContextValid(requireContext()) && imageUrl != null) {
            Glide.with(requireContext())
                .load(imageUrl)
                .into(binding.coverImage)
        }
        binding.currentTitle.text = title
        binding.subTitle.text = subtitle
    }

    /**
     * This fills the same three views as updateNowPlaying, but takes them from a media3
     * MediaMetadata: title goes to currentTitle, description goes to subTitle, and artworkUri
     * supplies the cover.
     */
    fun bindMetadata(mediaMetadata: MediaMetadata) {
        binding.currentTitle.text = mediaMetadata.title.toString()
        binding.subTitle.text = mediaMetadata.description.toString()
        if (AppUtils.isContextValid(requireContext())) {
            Glide.with(requireContext())
                .load(mediaMetadata.artworkUri.toString().trim())
                .into(binding.coverImage)
        }
    }


    /**
     * This and showPlayButton always leave exactly one of the two buttons visible, so the same
     * spot acts as a play/pause toggle.
     */
    fun showPauseButton() {
        binding.pauseImage.visibility = View.VISIBLE
        binding.playImage.visibility = View.GONE
    }

    fun showPlayButton() {
        binding.playImage.visibility = View.VISIBLE
        binding.pauseImage.visibility = View.GONE
    }

    /**
     * The isDarkModeActive flag picks one of two parallel colour sets. Both branches colour the
     * same views, so a change to one branch needs the matching change in the other.
     */
    fun applyDarkMode(isDarkModeActive: Boolean) {
        // logName comes from the subclass, so the log line shows which player was recoloured.
        Logger.log("Audio -> onDarkModeChange $logName, darkMode=$isDarkModeActive")
        // Outside ArticleReaderActivity nothing is recoloured, and the layout's own colours stay
        // as they are.
        if (requireActivity() is ArticleReaderActivity) {
            if (isDarkModeActive) {
                binding.playerContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_collapsed_background_darkmode
                    )
                )
                binding.currentTitle.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_title_darkmode
                    )
                )
                binding.subTitle.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_subtitle_darkmode
                    )
                )
                binding.playImage.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button_darkmode
                    )
                )
                binding.pauseImage.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button_darkmode
                    )
                )
                binding.forwardButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button_darkmode
                    )
                )
                binding.rewindButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button_darkmode
                    )
                )
                binding.skipNextButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button_darkmode
                    )
                )
                binding.skipPreviousButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button_darkmode
                    )
                )
                // Collapse and close use a separate navigation-button colour, while the other icon
                // buttons share the player-button colour.
                binding.collapseButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_navigation_button_darkmode
                    )
                )
                binding.closeButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_navigation_button_darkmode
                    )
                )
                binding.playlistButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button_darkmode
                    )
                )
                binding.settingsButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button_darkmode
                    )
                )
                // findViewById searches inside playerView. If the layout lacks countdownTextView,
                // playerControlView or exo_position, the call returns null and the chained setter
                // throws, even for the text-to-speech player whose playerView is hidden.
                binding.playerView.findViewById<TextView>(R.id.countdownTextView).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_timeline_counter_darkmode
                    )
                )
                binding.playerView.findViewById<ConstraintLayout>(R.id.playerControlView)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_background_darkmode
                        )
                    )
                // The shutter colour is set to the same background as the control view, so the
                // player view's shutter matches the rest of the expanded background.
                binding.playerView.setShutterBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_background_darkmode
                    )
                )
                // exo_position is an id from the media3 UI library's own resources, not from the
                // app's R class.
                binding.playerView.findViewById<TextView>(
                    androidx.media3.ui.R.id.exo_position
                )
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_timeline_counter_darkmode
                        )
                    )
            } else {
                // This is the light-mode branch. It sets the same views, in the same order, to the
                // colours without the darkmode suffix.
                binding.playerContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_collapsed_background
                    )
                )
                binding.currentTitle.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_title
                    )
                )
                binding.subTitle.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_subtitle
                    )
                )
                binding.playImage.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button
                    )
                )
                binding.pauseImage.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button
                    )
                )
                binding.forwardButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button
                    )
                )
                binding.rewindButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button
                    )
                )
                binding.skipNextButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button
                    )
                )
                binding.skipPreviousButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button
                    )
                )
                binding.collapseButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_navigation_button
                    )
                )
                binding.closeButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_navigation_button
                    )
                )
                binding.playlistButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button
                    )
                )
                binding.settingsButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_player_button
                    )
                )
                binding.playerView.findViewById<TextView>(R.id.countdownTextView).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_timeline_counter
                    )
                )
                binding.playerView.findViewById<ConstraintLayout>(R.id.playerControlView)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_background
                        )
                    )
                binding.playerView.setShutterBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_background
                    )
                )
                binding.playerView.findViewById<TextView>(
                    androidx.media3.ui.R.id.exo_position
                )
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_timeline_counter
                        )
                    )
            }
        }
    }

    /**
     * Each subclass supplies this label, and it is used only to tag the dark mode log message.
     */
    abstract val logName: String

    companion object {
        /**
         * This is private to this class and holds the simple class name of
         * AudioSharedPlayerFragment, not the name of the subclass.
         */
        private val TAG = AudioSharedPlayerFragment::class.java.simpleName
    }
}
