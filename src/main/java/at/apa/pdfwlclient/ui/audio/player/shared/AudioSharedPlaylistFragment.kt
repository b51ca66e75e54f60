/*
 * Abstract base fragment that shows an audio object's playlist in a RecyclerView with a title and
 * a back button, leaving data loading and cleanup to subclasses. Injection in onCreate must come
 * first, because onCreateView reads the injected helpers when it builds the adapter, fills it and
 * calls onPlaylistReady. onViewCreated then wires the back button and system back to pop the
 * parent fragment manager, and applies dark mode from preferences. Each onResume calls
 * refreshContent, and onDestroyView calls releaseResources and removes the back callback.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import logging.Logger
import app.audio.playlist.AudioSharedPlaylistAdapter
import app.prefs.AppPreferences
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.binding.AudioPlaylistBinding
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject

abstract class AudioSharedPlaylistFragment : BaseFragment() {

    /**
     * Supplied by the subclass; when it is null the title is cleared and the list is filled with
     * no items, because of orEmpty in setupPlaylist.
     */
    abstract val audioObject: AudioPlayerObject?
    private lateinit var binding: AudioPlaylistBinding

    /**
     * Readable by subclasses and other classes, but only setupPlaylist assigns it, so it stays
     * null until the first onCreateView.
     */
    var playlistAdapter: AudioSharedPlaylistAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView and onViewCreated, which read the lateinit fields dateUtil,
        // deviceHelper and preferencesHelper; reading any of them earlier throws.
        fragmentComponent.inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AudioPlaylistBinding.inflate(inflater, container, false)
        setupPlaylist()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subclass hook runs on every view teardown, so resources it frees can be rebuilt on
        // the next onCreateView.
        releaseResources()
        backPressCallback?.remove()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one after the view is created, so it always
        // follows onPlaylistReady.
        refreshContent()
    }

    abstract fun refreshContent()

    abstract fun onPlaylistReady()

    abstract fun releaseResources()

    /**
     * Decided by the concrete runtime class, and passed to the adapter as a flag.
     */
    private fun isPodcast() = this is AudioPodcastPlaylistFragment

    private fun setupPlaylist() {
        binding.titleText.text = audioObject?.title

        playlistAdapter = AudioSharedPlaylistAdapter(isPodcast(), requireActivity(), dateUtil, deviceHelper)

        binding.playlistRecyclerView.apply {
            isNestedScrollingEnabled = true

            layoutManager = LinearLayoutManager(context)

            adapter = playlistAdapter
        }

        // The RecyclerView is passed along with the items; a missing audio object or a missing
        // item list both give an empty list.
        playlistAdapter?.setItems(
            audioObject?.playListItems.orEmpty(),
            binding.playlistRecyclerView
        )

        // Runs once the adapter holds its items, but before onViewCreated, so dark mode has not
        // been applied yet.
        onPlaylistReady()
    }

    @Inject
    lateinit var deviceHelper: DeviceHelper
    @Inject
    lateinit var dateUtil: DateUtil

    private var backPressCallback: OnBackPressedCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back button and system back both pop the parent manager's back stack, which returns
        // to whatever the playlist was pushed over.
        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener { onBackButtonClicked(this, it) }

        // Tied to viewLifecycleOwner, so it only intercepts back while this view exists; inside
        // the lambda this is the callback, hence the qualified fragment reference.
        backPressCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            handleBackPress(this@AudioSharedPlaylistFragment, this)
        }

        // Reads the stored preference each time the view is created, so a recreated view matches
        // the current setting.
        applyDarkMode(preferencesHelper.getArticlereaderDarkmode())
    }

    @Inject
    lateinit var preferencesHelper: AppPreferences

    /**
     * Changes colors only when the host is ArticleReaderActivity; any other host is left as it is.
     * It touches the lateinit binding, so calling it before onCreateView throws.
     */
    fun applyDarkMode(darkMode: Boolean) {
        Logger.channel.log("Audio -> onDarkModeChange $TAG}, darkMode=$darkMode")
        if (requireActivity() is ArticleReaderActivity) {
            val context = requireContext()

            binding.apply {
                if (darkMode) {
                    contentLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.audio_player_expanded_background_darkmode
                        )
                    )
                    titleText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.audio_player_expanded_playlist_title_darkmode
                        )
                    )
                    backButton.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.audio_player_expanded_navigation_button_darkmode
                        )
                    )
                    playlistRecyclerView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.audio_player_expanded_playlist_background_darkmode
                        )
                    )
                } else {
                    contentLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.audio_player_expanded_background
                        )
                    )
                    titleText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.audio_player_expanded_playlist_title
                        )
                    )
                    backButton.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.audio_player_expanded_navigation_button
                        )
                    )
                    playlistRecyclerView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.audio_player_expanded_playlist_background
                        )
                    )
                }
            }

            // Makes every visible row rebind after the container colors change.
            playlistAdapter?.notifyDataSetChanged()
        }
    }


    companion object {
        private val TAG = AudioSharedPlaylistFragment::class.java.simpleName

        private fun handleBackPress(
            fragment: AudioSharedPlaylistFragment,
            callback: OnBackPressedCallback
        ) {
            fragment.parentFragmentManager.popBackStack()
        }

        private fun onBackButtonClicked(fragment: AudioSharedPlaylistFragment, view: View) {
            fragment.parentFragmentManager.popBackStack()
        }
    }
}
