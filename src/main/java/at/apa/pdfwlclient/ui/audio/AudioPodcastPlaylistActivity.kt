/*
 * Shows one podcast feed. onCreate attaches the presenter and asks it to open the url from the
 * intent. The presenter answers through showLoading, hideLoading and showAudioPlayer, which builds
 * the adapter, binds it to the shared AudioPlayer and registers for player events. Those events
 * only update the adapter, so any that arrive before the first showAudioPlayer are dropped. The
 * minified player is set up again on every resume, and onDestroy unregisters and detaches the
 * presenter.
 */
package at.apa.pdfwlclient.ui.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.AudioPlayer
import app.audio.AudioPlayer.AudioPlayerUiState
import app.audio.playlist.AudioPodcastPlaylistPresenter
import app.audio.playlist.AudioPodcastPlaylistView
import app.audio.playlist.AudioSharedPlaylistAdapter
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.ui.DeviceHelper
import app.ui.binding.AudioPodcastPlaylistBinding
import app.ui.setMargins
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import binder.PlaylistBinder
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The episodes of a podcast feed: each plays in the podcast player from where it was left; the
 * minified player stays below the list while a podcast plays.
 */
class AudioPodcastPlaylistActivity : BaseActivity(), AudioPodcastPlaylistView, AudioPlayer.Listener {

    @Inject
    lateinit var presenter: AudioPodcastPlaylistPresenter

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var deviceHelper: DeviceHelper

    private lateinit var binding: AudioPodcastPlaylistBinding

    /**
     * Null until the presenter delivers the feed; every player callback goes through it.
     */
    private var adapter: AudioSharedPlaylistAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the presenter, player and stats fields below are used.
        activityComponent.inject(this)
        binding = AudioPodcastPlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbarinclude.toolbar, binding.audioRoot)
        setSupportActionBar(binding.toolbarinclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        // Attached before openPodcast runs, so its results have a view to reach.
        presenter.attachView(this)
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.AudioPlayerPodcast))
        // Without a url the screen stays empty, after the podcast event has already been tracked.
        val url = intent.getStringExtra(BUNDLE_URL) ?: return
        // Runs in lifecycleScope, so loading the feed is cancelled when the activity is destroyed.
        lifecycleScope.launch { presenter.openPodcast(url) }
    }

    override fun onResume() {
        super.onResume()
        // While the minified player shows, the list's bottom margin equals the overlay height so
        // the last episode is not covered; when the player hides, the margin goes back to 0.
        setupMinifiedPlayer(binding.minifiedPlayerContainer, {
            binding.audioRecyclerview.setMargins(bottom = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height))
        }, {
            binding.audioRecyclerview.setMargins(bottom = 0F)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters under the same class-wide tag that showAudioPlayer registered with.
        audioPlayer.unregister(tag)
        presenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showLoading() = showProgressBar()

    override fun hideLoading() = hideProgressBar()

    override fun showAudioPlayer(audioPlayerObject: AudioPlayerObject) {
        binding.audioTvListheaderTitle.text = audioPlayerObject.title
        binding.audioTvListheaderSubtitle.text = audioPlayerObject.subtitle
        // Every delivered feed gets a fresh adapter; the field lets the player callbacks reach it.
        val adapter = AudioSharedPlaylistAdapter(true, this, dateUtil, deviceHelper)
        this.adapter = adapter
        binding.audioRecyclerview.layoutManager = LinearLayoutManager(this)
        binding.audioRecyclerview.adapter = adapter
        adapter.setItems(audioPlayerObject.playListItems, binding.audioRecyclerview)
        // PlaylistBinder connects the adapter's items to the shared player for this feed.
        PlaylistBinder().bind(adapter, audioPlayer, audioPlayerObject)
        adapter.infoListener = { item -> AudioPodcastDetailsActivity.start(this, item.title, item.lead) }
        // Registered only after the adapter is set, so the first callbacks have a list to update.
        audioPlayer.register(tag, this)
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        adapter?.updateState(audioPlayerUiState)
    }

    override fun onPlayerStopped() {
        adapter?.refresh()
    }

    override fun onProgressSaved(playlistItemId: String, progressInMillis: Long) {
        adapter?.updateProgress(playlistItemId, progressInMillis)
    }

    /**
     * Loading changes of single items are not shown on this screen.
     */
    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {}

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayerUiState) {
        adapter?.updateState(audioPlayerUiState)
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        adapter?.updateState(audioPlayerUiState)
    }

    companion object {
        /**
         * The same tag for every instance, used as this screen's key with the player.
         */
        val tag: String = AudioPodcastPlaylistActivity::class.java.simpleName
        private const val BUNDLE_URL = "BUNDLE_URL"

        /** Opens the podcast of the feed at [url]. */
        fun open(context: Context, url: String) {
            context.startActivity(Intent(context, AudioPodcastPlaylistActivity::class.java).putExtra(BUNDLE_URL, url))
        }
    }
}
