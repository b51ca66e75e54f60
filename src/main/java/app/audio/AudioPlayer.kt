/*
 * Keeps three pieces of shared state in step with the Media3 player: the loaded podcast, its
 * playable episodes and the current episode. playItem loads a podcast when it differs from the one
 * loaded, seeks to the episode's saved progress and starts playback. The player's own callbacks
 * then move currentEpisode on and save progress at pauses, seeks, automatic transitions and the
 * end. Progress is written twice: synchronously into the PlaylistItem, then asynchronously to the
 * database, after which listeners hear onProgressSaved. stop reverses load and is the only path
 * that ends the playback service.
 */
package app.audio

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.data.DataManager
import app.stats.StatsManager
import app.stats.TimedStatsWrapperPodcast
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Plays the episodes of a podcast with Media3, each from the progress saved for it; the progress
 * is saved again whenever an episode pauses, stops or is left. Screens follow it through
 * [Listener]s registered under a tag; while a podcast is loaded, [PlaybackService] runs and gives
 * the system its media session.
 */
class AudioPlayer(
    private val context: Context,
    private val dataManager: DataManager,
    private val statsManager: StatsManager
) : Player.Listener {

    /**
     * Every notification iterates over a copy of the listeners, so a listener may register or
     * unregister from inside its own callback.
     */
    interface Listener {
        /** A podcast is loaded: sent to each listener once when it registers or the podcast loads. */
        fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState)
        fun onPlayerStopped()
        fun onProgressSaved(playlistItemId: String, progressInMillis: Long)
        fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean)
        fun onMediaMetadataChange(audioPlayerUiState: AudioPlayerUiState)
        fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState)
    }

    /**
     * A snapshot: isPlaying is the value at the moment the state was built.
     */
    data class AudioPlayerUiState(val player: Player, val mediaItem: MediaItem, val isPlaying: Boolean)

    /** The Media3 player, made on first use on the main thread. */
    val player: ExoPlayer by lazy {
        ExoPlayer.Builder(context)
            .setSeekBackIncrementMs(SEEK_STEP_MS)
            .setSeekForwardIncrementMs(SEEK_STEP_MS)
            .build()
            .also { it.addListener(this) }
    }

    /**
     * Keyed by tag, so a screen that registers again replaces its old listener rather than adding
     * a second. Insertion order sets the notification order.
     */
    private val listeners = LinkedHashMap<String, Listener>()
    /**
     * Database writes run on the main dispatcher. The SupervisorJob keeps one failed write from
     * cancelling the later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Null means nothing is loaded; uiState, isPlaying and stop all treat that as stopped.
     */
    private var playerObject: AudioPlayerObject? = null
    /**
     * Sections are already removed, so an index here equals the player's media item index, since
     * both come from the same filtered list.
     */
    private var episodes: List<PlaylistItem> = emptyList()
    /**
     * The episode that saveProgress writes. It is null right after load until a seek picks one.
     */
    private var currentEpisode: PlaylistItem? = null

    fun register(tag: String, listener: Listener) {
        listeners[tag] = listener
        uiState()?.let { listener.onPlayerConnected(it) }
    }

    fun unregister(tag: String) {
        listeners.remove(tag)
    }

    /**
     * With nothing loaded, callers get a placeholder with blank fields and no items instead of
     * null.
     */
    fun currentPlayerObject(): AudioPlayerObject = playerObject ?: AudioPlayerObject("", "", "", emptyList())

    /**
     * Plays the episode at [index] of the podcast's episodes (its list without the header), from
     * its saved progress; the podcast is loaded first unless it is the one playing.
     */
    fun playItem(audioPlayerObject: AudioPlayerObject, index: Int) {
        // != compares with equals, so whether the podcast counts as new follows
        // AudioPlayerObject's equality.
        val isNew = audioPlayerObject != playerObject
        if (isNew) {
            load(audioPlayerObject)
        }
        // For an index outside the episodes, seekToEpisode does nothing, yet the player is still
        // prepared and played from wherever it stands.
        seekToEpisode(index)
        player.prepare()
        player.play()
        // onPlayerConnected goes out only for a newly loaded podcast; register covers listeners
        // that arrive later.
        if (isNew) {
            val state = uiState() ?: return
            listeners.values.toList().forEach { it.onPlayerConnected(state) }
        }
    }

    fun play() {
        // After stop the player is idle and has to be prepared again before play can start it.
        if (player.playbackState == Player.STATE_IDLE) player.prepare()
        player.play()
    }

    fun pause() = player.pause()

    /**
     * Also checks playerObject, so an unloaded player never reports playing.
     */
    fun isPlaying() = playerObject != null && player.isPlaying

    fun seekForward() = player.seekForward()

    fun seekBackward() = player.seekBack()

    fun next() {
        if (player.hasNextMediaItem()) seekToEpisode(player.nextMediaItemIndex)
    }

    fun previous() {
        // On the first episode, previous restarts it from zero instead of moving; this seek saves
        // no progress.
        if (player.hasPreviousMediaItem()) seekToEpisode(player.previousMediaItemIndex) else player.seekTo(0)
    }

    /**
     * Saves the episode's progress and unloads the podcast; the screens close their players.
     */
    fun stop() {
        // With nothing loaded, no progress is saved, the service is not stopped and listeners are
        // not told.
        playerObject ?: return
        // Saved first, while currentEpisode is still set, because it is cleared just below.
        saveProgress()
        player.stop()
        player.clearMediaItems()
        playerObject = null
        episodes = emptyList()
        currentEpisode = null
        context.stopService(Intent(context, PlaybackService::class.java))
        listeners.values.toList().forEach { it.onPlayerStopped() }
    }

    private fun load(audioPlayerObject: AudioPlayerObject) {
        // The outgoing podcast's episode keeps its progress before currentEpisode is reset.
        if (playerObject != null) saveProgress()
        playerObject = audioPlayerObject
        episodes = audioPlayerObject.playListItems.filter { !it.isSection }
        // Reset so that the first seekToEpisode sees a change; its saveProgress then finds no
        // episode and writes nothing.
        currentEpisode = null
        player.setMediaItems(episodes.map { mediaItem(it, audioPlayerObject) })
        context.startService(Intent(context, PlaybackService::class.java))
    }

    private fun seekToEpisode(index: Int) {
        val episode = episodes.getOrNull(index) ?: return
        // Leaving a different episode saves its position first. Seeking the same episode again
        // saves nothing, so it jumps back to its last saved progress.
        if (episode !== currentEpisode) saveProgress()
        currentEpisode = episode
        // Example: index 2 with currentProgress 45000 starts the third playable episode at 45
        // seconds.
        player.seekTo(index, episode.currentProgress.toLong())
    }

    /**
     * The episode's text is used as the stream URI and the podcast title as the description; every
     * episode shows the podcast's artwork.
     */
    private fun mediaItem(episode: PlaylistItem, podcast: AudioPlayerObject) = MediaItem.Builder()
        .setMediaId(episode.id)
        .setUri(episode.text)
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(episode.title)
                .setDescription(podcast.title)
                .setArtworkUri(Uri.parse(podcast.imageUrl))
                .build()
        )
        .build()

    /**
     * Keeps how far the current episode was played, in the playlist and in the database; an
     * episode played to its end starts over next time.
     */
    private fun saveProgress(finished: Boolean = false) {
        val episode = currentEpisode ?: return
        // Example: paused at 125000 ms, 125000 is stored; after the episode ends 0 is stored, so
        // the next play starts from the beginning.
        val progress = if (finished) 0L else player.currentPosition
        // Set on the item at once, so a seekToEpisode right after it reads the new value before
        // the database write has run.
        episode.currentProgress = progress.toInt()
        scope.launch {
            dataManager.localDataRepository.updatePodcastProgress(episode.id, progress.toInt())
            listeners.values.toList().forEach { it.onProgressSaved(episode.id, progress) }
        }
    }

    private fun uiState(): AudioPlayerUiState? {
        // Null without a loaded podcast or a current media item; every notifyState is then
        // skipped.
        playerObject ?: return null
        val mediaItem = player.currentMediaItem ?: return null
        return AudioPlayerUiState(player, mediaItem, player.isPlaying)
    }

    private fun notifyState(event: (Listener, AudioPlayerUiState) -> Unit) {
        val state = uiState() ?: return
        listeners.values.toList().forEach { event(it, state) }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Logger.d("Audio -> AudioPlayer isPlaying=$isPlaying ${currentEpisode?.id}")
        trackListening(isPlaying)
        // Only a pause while READY saves. Playback stopping because of buffering or idling saves
        // nothing here, and the end is saved as finished by onPlaybackStateChanged.
        if (!isPlaying && player.playbackState == Player.STATE_READY) saveProgress()
        notifyState { listener, state -> listener.onPlaybackStateChanged(state) }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        // AUTO means the previous episode played through, so it is stored as 0 before
        // currentEpisode moves on. A seek only moves currentEpisode, because seekToEpisode has
        // already saved. Other reasons leave currentEpisode unchanged.
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
            saveProgress(finished = true)
            currentEpisode = episodes.getOrNull(player.currentMediaItemIndex)
        } else if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_SEEK) {
            currentEpisode = episodes.getOrNull(player.currentMediaItemIndex)
        }
        notifyState { listener, state -> listener.onMediaMetadataChange(state) }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Reached after the last episode ends, when no automatic transition follows.
        if (playbackState == Player.STATE_ENDED) saveProgress(finished = true)
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        // The media id is the episode id, which lets the adapters match the row.
        val id = player.currentMediaItem?.mediaId ?: return
        listeners.values.toList().forEach { it.onIsLoadingChanged(id, isLoading) }
    }

    /**
     * start is true when playback begins and false when it stops. Without a loaded podcast and a
     * current episode nothing is tracked.
     */
    private fun trackListening(start: Boolean) {
        val podcast = playerObject ?: return
        val episode = currentEpisode ?: return
        statsManager.trackTimedEvent(
            TimedStatsWrapperPodcast(
                StatsEvent.TimedAudioPlayerPodcast, podcast.title, podcast.podcastUrl.orEmpty(),
                episode.id, episode.title, episode.text, episode.duration
            ),
            start
        )
    }

    companion object {
        /** How far forward and back skip: ten seconds. */
        const val SEEK_STEP_MS = 10_000L
    }
}
