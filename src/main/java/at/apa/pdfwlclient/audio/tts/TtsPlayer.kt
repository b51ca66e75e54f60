/*
 * Drives one TextToSpeech engine as a playlist player. prepare creates the engine lazily, and
 * onInit finishes setup and answers the waiting callbacks. start loads an AudioPlayerObject and
 * selects or plays an item, and speak sends the current article piece by piece from a character
 * position. The engine's progress callbacks are posted to the main looper before touching any
 * field: onUtteranceDone chains the next piece or item, and onRangeStart moves the position.
 * utteranceId tells current engine events from stale ones. Every change reaches all registered
 * callbacks through notify, each time with a fresh TtsPlayerUiState.
 */
package at.apa.pdfwlclient.audio.tts

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.stats.StatsManager
import app.stats.TimedStatsWrapperIssue
import app.ui.DeviceHelper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import java.util.Locale
import logging.Logger

/**
 * Reads the articles of an issue or a section aloud with Android's TextToSpeech, one after the
 * other, in the reading language of the assets and with the speech rate and voice kept in the
 * preferences. Screens follow it through [TtsPlayerCallback]s registered under a tag; while a
 * playlist is loaded, [TTSAudioService] runs.
 */
class TtsPlayer(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    dataManager: DataManager,
    private val statsManager: StatsManager,
    deviceHelper: DeviceHelper,
    private val assetsHelper: AssetSettings
) : TextToSpeech.OnInitListener {

    /**
     * What the screens show: the playlist, the article being read, whether it is spoken, and how
     * far ([position] of [duration] characters). [scrollToItem]: the list is to scroll to it.
     */
    data class TtsPlayerUiState(
        val audioPlayerObject: AudioPlayerObject?,
        val currentItem: PlaylistItem?,
        val isPlaying: Boolean,
        val position: Int,
        val duration: Int,
        val scrollToItem: Boolean
    )

    /**
     * [onPlayerConnected] reaches a callback when it is registered while a playlist is loaded, and
     * a callback of [prepare] once the engine is ready.
     */
    interface TtsPlayerCallback {
        /**
         * This is the only method without a default body, so every callback must implement it.
         */
        fun onPlayerConnected(ttsPlayerUiState: TtsPlayerUiState)
        fun onPlayerDisconnected() {}
        fun onPlaylistLoaded() {}
        fun onPlaylistUnloaded() {}

        /** The speech engine is ready: voices can be listed. */
        fun onPlaylistReady() {}
        fun onMediaMetadataChanged(ttsPlayerUiState: TtsPlayerUiState) {}
        fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayerUiState) {}
        fun onPositionChanged(position: Int, duration: Int) {}
        fun refreshPlaylist() {}
        fun showTtsInitError() {}
        fun showTtsNotInstalledDialog() {}
    }

    /**
     * Keyed by tag, so registering again under a tag replaces the earlier callback. The linked map
     * keeps registration order, which is the order notify calls them in.
     */
    private val callbacks = LinkedHashMap<String, TtsPlayerCallback>()
    /**
     * Tags whose prepare is still waiting for onInit. Only these get onPlayerConnected or an error
     * from onInit, while every callback, these included, gets onPlaylistReady.
     */
    private val preparing = LinkedHashSet<String>()
    /**
     * The engine's progress callbacks may arrive off the main thread, so they are posted through
     * this handler before they touch any state.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var textToSpeech: TextToSpeech? = null
    /**
     * True only between a successful onInit and release; speak and getVoices do nothing while it
     * is false.
     */
    private var isReady = false
    private var audioPlayerObject: AudioPlayerObject? = null
    /**
     * Read only by trackArticleTime, and empty until start loads a playlist.
     */
    private var issueId = ""
    private var currentItem: PlaylistItem? = null
    /**
     * Character index into currentItem.text, kept between 0 and the text's length.
     */
    private var position = 0
    /**
     * Index where the piece now being spoken begins; the offsets the engine reports in
     * onRangeStart are relative to it.
     */
    private var utteranceStart = 0
    /**
     * Id of the utterance in flight. Engine events for any other id are ignored, and silence
     * clears it so that a stopped utterance's onDone chains nothing.
     */
    private var utteranceId: String? = null
    private var isPlaying = false
    /**
     * True only while select's notify runs, so just that one onMediaMetadataChanged carries it.
     */
    private var scrollToItem = false

    /**
     * Built from the assets' language code on every read, so a changed setting applies at the next
     * onInit or getVoices.
     */
    private val language get() = Locale(assetsHelper.getTtsReadingLanguage())

    init {
        // The preference reads -1 until a rate is chosen; the settings' slider needs a real one.
        if (preferencesHelper.audioTtsCurrentSpeechrate <= 0f) {
            preferencesHelper.audioTtsCurrentSpeechrate = 1.0f
        }
    }

    /**
     * Registers the callback under the tag and makes the engine ready; the callback then gets
     * onPlayerConnected, or showTtsInitError / showTtsNotInstalledDialog.
     */
    fun prepare(tag: String, callback: TtsPlayerCallback) {
        // Stored before the ready check, so the callback also hears later notify events whether or
        // not the engine is ready yet.
        callbacks[tag] = callback
        if (isReady) {
            callback.onPlayerConnected(uiState())
        } else {
            // A second prepare while the engine is starting only adds its tag; a single
            // TextToSpeech is created, and onInit answers every waiting tag.
            preparing.add(tag)
            if (textToSpeech == null) {
                textToSpeech = TextToSpeech(context, this)
            }
        }
    }

    override fun onInit(status: Int) {
        // If the engine was released before onInit, textToSpeech is null and the late result is
        // dropped.
        val tts = textToSpeech ?: return
        // Waiting tags that were unregistered in the meantime have no callback and are skipped by
        // mapNotNull.
        val waiting = preparing.mapNotNull { callbacks[it] }
        preparing.clear()
        if (status != TextToSpeech.SUCCESS) {
            Logger.error("Audio -> TtsPlayer init failed: $status")
            // On failure the engine is shut down, so the next prepare creates a new one.
            release()
            waiting.forEach { it.showTtsInitError() }
            return
        }
        tts.setOnUtteranceProgressListener(progressListener)
        val languageResult = tts.setLanguage(language)
        // A saved voice name the engine doesn't offer leaves the engine's current voice in place.
        tts.voices?.firstOrNull { it.name == preferencesHelper.audioTtsCurrentVoice }?.let { tts.voice = it }
        tts.setSpeechRate(preferencesHelper.audioTtsCurrentSpeechrate)
        // Set before notifying, so a callback that calls getVoices or play from onPlayerConnected
        // finds the engine ready.
        isReady = true
        // Without the language's data the engine reads with its default voice once the user
        // confirms, through a second prepare.
        if (languageResult < TextToSpeech.LANG_AVAILABLE) {
            // Missing data (-1) and unsupported language (-2) both land here, being below
            // LANG_AVAILABLE (0); the country and variant results (1, 2) count as usable.
            waiting.forEach { it.showTtsNotInstalledDialog() }
        } else {
            waiting.forEach { it.onPlayerConnected(uiState()) }
        }
        // Reaches callbacks added through registerCallback too, and the waiting ones a second
        // time, after their connect or dialog call.
        notify { it.onPlaylistReady() }
    }

    /**
     * Unlike prepare, this neither creates the engine nor waits for it. Without a ready engine and
     * a loaded playlist, the callback hears nothing until the next notify.
     */
    fun registerCallback(tag: String, callback: TtsPlayerCallback) {
        callbacks[tag] = callback
        if (isReady && audioPlayerObject != null) {
            callback.onPlayerConnected(uiState())
        }
    }

    /**
     * Also drops the tag from the waiting set, so a later onInit doesn't reach it.
     */
    fun unregisterCallback(tag: String) {
        callbacks.remove(tag)
        preparing.remove(tag)
    }

    /**
     * Unregisters a callback of [prepare]; the engine is let go when no playlist is loaded.
     */
    fun unbind(tag: String) {
        unregisterCallback(tag)
        // While a playlist is loaded the engine stays; stop releases it then.
        if (audioPlayerObject == null) {
            release()
        }
    }

    /**
     * Loads the playlist (unless it is the one loaded) and selects the item; [autoStart] reads it.
     */
    fun start(audioPlayerObject: AudioPlayerObject?, issueId: String, item: PlaylistItem, autoStart: Boolean) {
        // A null playlist leaves everything as it was.
        audioPlayerObject ?: return
        // != uses equals, so an equal playlist keeps the current issueId and neither restarts the
        // service nor sends onPlaylistLoaded.
        if (this.audioPlayerObject != audioPlayerObject) {
            this.audioPlayerObject = audioPlayerObject
            this.issueId = issueId
            // Starting a service that is already running only delivers another onStartCommand.
            context.startService(Intent(context, TTSAudioService::class.java))
            notify { it.onPlaylistLoaded() }
        }
        if (autoStart) {
            playItem(item, scrollToItem = true)
        } else {
            select(item, scrollToItem = true)
        }
    }

    fun playItem(item: PlaylistItem, scrollToItem: Boolean = false) {
        // select resets position to 0, so the item is read from its start. An item that is missing
        // from the playlist, or is a section, is ignored by select, and speak then goes on with
        // whatever item was current.
        select(item, scrollToItem)
        speak()
    }

    fun play() {
        // With nothing selected, the first non-section item is chosen. If there is none, speak
        // finds no current item and does nothing.
        if (currentItem == null) {
            audioPlayerObject?.playListItems?.firstOrNull { !it.isSection }?.let { select(it, true) }
        }
        speak()
    }

    fun pause() {
        // Stops the engine first; setPlaying(false) then closes the timed stats event.
        silence()
        setPlaying(false)
    }

    /**
     * Ends the playlist: the screens' players close, the service stops and the engine is let go.
     */
    fun stop() {
        silence()
        setPlaying(false)
        // Clears the marks on the list items themselves, so that no item stays marked as selected
        // or playing once the playlist is gone.
        audioPlayerObject?.playListItems?.forEach {
            it.selectedItem = false
            it.currentlyPlaying = false
        }
        // Captured before clearing, so a stop with nothing loaded still releases the engine and
        // stops the service, but sends no callbacks.
        val wasLoaded = audioPlayerObject != null
        audioPlayerObject = null
        currentItem = null
        position = 0
        // Release also clears isReady, so after a stop nothing is spoken until prepare has run
        // again.
        release()
        context.stopService(Intent(context, TTSAudioService::class.java))
        if (wasLoaded) {
            notify { it.onPlaylistUnloaded() }
            notify { it.onPlayerDisconnected() }
        }
    }

    fun next() {
        // At the last item nothing happens; neighbour steps over any sections in between.
        neighbour(1)?.let { playItem(it, scrollToItem = true) }
    }

    fun previous() {
        // At the first item, previous restarts the current one from character 0 instead.
        neighbour(-1)?.let { playItem(it, scrollToItem = true) } ?: seekTo(0)
    }

    /**
     * Skips are counted in characters: at position 120, forward goes to 170 and back goes to 70,
     * and seekTo clamps the result to the text's range.
     */
    fun seekForward() = seekTo(position + SKIP_CHARACTERS)

    fun seekBackward() = seekTo(position - SKIP_CHARACTERS)

    fun isSpeaking() = isPlaying

    /**
     * Null when nothing is loaded; the value depends on AudioPlayerObject's hashCode.
     */
    fun currentPlaylistHash(): Int? = audioPlayerObject?.hashCode()

    fun getAudioPlayerObject(): AudioPlayerObject? = audioPlayerObject

    /**
     * The engine's voices of the reading language, in a fixed order; null before the engine is
     * ready.
     */
    fun getVoices(): List<Voice>? =
        textToSpeech?.takeIf { isReady }?.voices?.filter { it.locale.language == language.language }?.sortedBy { it.name }

    /**
     * Saved first, so the choice also applies when onInit sets up a new engine. While playing,
     * speak re-sends the text from position, so the new voice is heard at once.
     */
    fun setVoice(voice: Voice) {
        preferencesHelper.audioTtsCurrentVoice = voice.name
        textToSpeech?.voice = voice
        if (isPlaying) speak()
    }

    /**
     * Same pattern as setVoice: saved for the next onInit, applied to the live engine, and
     * re-spoken from position while playing.
     */
    fun setSpeechRate(speechRate: Float) {
        preferencesHelper.audioTtsCurrentSpeechrate = speechRate
        textToSpeech?.setSpeechRate(speechRate)
        if (isPlaying) speak()
    }

    /**
     * Only a non-section item with the same id can be selected; anything else returns before any
     * state changes.
     */
    private fun select(item: PlaylistItem, scrollToItem: Boolean) {
        val items = audioPlayerObject?.playListItems ?: return
        val selected = items.firstOrNull { it.id == item.id && !it.isSection } ?: return
        silence()
        // If reading, the old item's timed event is closed here, while currentItem still points at
        // it.
        if (isPlaying) trackArticleTime(false)
        items.forEach {
            // Identity, not equality, picks the one item to mark.
            it.selectedItem = it === selected
            it.currentlyPlaying = false
        }
        currentItem = selected
        position = 0
        // Cleared directly rather than through setPlaying, so no onPlaybackStateChanged goes out
        // from here; playItem's speak sends one.
        isPlaying = false
        this.scrollToItem = scrollToItem
        notify { it.onMediaMetadataChanged(uiState()) }
        this.scrollToItem = false
    }

    private fun neighbour(step: Int): PlaylistItem? {
        val items = audioPlayerObject?.playListItems ?: return null
        // indexOfFirst gives -1 when nothing is current, so step 1 starts at index 0 and step -1
        // reaches -2 and finds nothing.
        var index = items.indexOfFirst { it === currentItem } + step
        // Sections are stepped over. For example, with items [A, section, B] and A current, index
        // 1 is a section, so next gives B.
        while (index in items.indices && items[index].isSection) index += step
        return items.getOrNull(index)
    }

    private fun seekTo(newPosition: Int) {
        // Clamped to 0..length. The length itself is allowed, and speak then restarts from 0.
        val length = currentItem?.text?.length ?: return
        position = newPosition.coerceIn(0, length)
        // While reading, speak restarts from the new position; otherwise the position is only
        // reported.
        if (isPlaying) speak() else notify { it.onPositionChanged(position, length) }
    }

    /**
     * Speaks the current article from [position], one piece the engine takes at a time; the next
     * piece follows when the engine is done with this one.
     */
    private fun speak() {
        val tts = textToSpeech
        val item = currentItem
        // Any missing piece ends the call silently and leaves isPlaying unchanged.
        if (tts == null || !isReady || item == null) return
        // A finished article is read again from its start.
        if (position >= item.text.length) position = 0
        utteranceStart = position
        // For example, item 7 from character 120 gives "7@120", so every piece gets its own id.
        val id = "${item.id}@$position"
        utteranceId = id
        // QUEUE_FLUSH drops whatever the engine still had queued, so only this piece plays.
        tts.speak(item.text.substring(position, pieceEnd(item.text, position)), TextToSpeech.QUEUE_FLUSH, null, id)
        // The timed event starts with the first piece only, not again for each later piece.
        if (!isPlaying) trackArticleTime(true)
        setPlaying(true)
    }

    private fun silence() {
        utteranceId = null
        textToSpeech?.stop()
    }

    private fun setPlaying(playing: Boolean) {
        // Only a change from playing to stopped closes the timed event, so repeated pause calls
        // don't track it twice.
        if (isPlaying && !playing) trackArticleTime(false)
        isPlaying = playing
        currentItem?.currentlyPlaying = playing
        notify { it.onPlaybackStateChanged(uiState()) }
    }

    private fun onUtteranceDone(id: String) {
        val item = currentItem ?: return
        // Done events of replaced or silenced utterances are dropped.
        if (id != utteranceId) return
        // Recomputed from utteranceStart, which gives the same end that speak used for this piece.
        val end = pieceEnd(item.text, utteranceStart)
        if (end < item.text.length) {
            position = end
            speak()
            return
        }
        utteranceId = null
        position = item.text.length
        val next = neighbour(1)
        // With autoplay on, the next non-section item starts at once. At the end of the list, or
        // with autoplay off, the position goes back to 0 and playback stops.
        if (preferencesHelper.audioTtsAutoplayNextItem && next != null) {
            playItem(next, scrollToItem = true)
        } else {
            position = 0
            setPlaying(false)
        }
    }

    // A piece is as long as the engine takes, cut after a word.
    private fun pieceEnd(text: String, start: Int): Int {
        // Each piece is capped at getMaxSpeechInputLength. For example, with a limit of 4000 and
        // start 0 on a 10000-character text, end is 4000, and the piece stops at the last space at
        // or before it.
        val end = minOf(text.length, start + TextToSpeech.getMaxSpeechInputLength())
        // If no space lies after start within that range, the cut falls at the hard limit, even in
        // the middle of a word.
        return if (end < text.length) text.lastIndexOf(' ', end).takeIf { it > start } ?: end else end
    }

    private val progressListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String) {}

        override fun onDone(utteranceId: String) {
            // Posted to the main looper, so chaining the next piece runs on the same thread as the
            // other state changes.
            handler.post { onUtteranceDone(utteranceId) }
        }

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String) {
            handler.post {
                // Errors of utterances that are no longer current are ignored. For the current
                // one, playback pauses at the last reported position.
                if (utteranceId == this@TtsPlayer.utteranceId) {
                    Logger.warn("Audio -> TtsPlayer error in $utteranceId")
                    pause()
                }
            }
        }

        override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
            handler.post {
                val length = currentItem?.text?.length ?: 0
                if (utteranceId == this@TtsPlayer.utteranceId) {
                    // start is an offset into the piece, so adding utteranceStart gives the
                    // article position. For example, a piece beginning at 4000 with a range at 12
                    // gives 4012.
                    position = utteranceStart + start
                    notify { it.onPositionChanged(position, length) }
                }
            }
        }
    }

    /**
     * true opens and false closes the current article's timed event, with its page, position and
     * character count; without a current item nothing is tracked.
     */
    private fun trackArticleTime(start: Boolean) {
        val item = currentItem ?: return
        statsManager.trackTimedEvent(
            TimedStatsWrapperIssue(
                StatsEvent.TimedAudioPlayerTTSArticle, issueId, item.pageId,
                subIssuePagePositionLeft = item.subIssuePagePosition, articleId = item.id,
                articleCharacterCount = item.articleCharacterCount
            ),
            start
        )
    }

    private fun release() {
        // After shutdown the engine is dropped, so the next prepare builds a new one and waits for
        // onInit again.
        textToSpeech?.shutdown()
        textToSpeech = null
        isReady = false
    }

    /**
     * A snapshot of the fields. duration is the current article's length in characters, or 0 when
     * there is none.
     */
    private fun uiState() = TtsPlayerUiState(
        audioPlayerObject, currentItem, isPlaying, position, currentItem?.text?.length ?: 0, scrollToItem
    )

    // A callback may register or unregister others while it is told.
    private fun notify(event: (TtsPlayerCallback) -> Unit) = callbacks.values.toList().forEach(event)

    companion object {
        /** How far forward and back skip in the text. */
        const val SKIP_CHARACTERS = 50
    }
}
