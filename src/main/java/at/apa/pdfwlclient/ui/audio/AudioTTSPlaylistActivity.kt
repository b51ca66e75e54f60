/*
 * Shows a text-to-speech playlist for one issue and drives a shared TTS player from it. The static
 * launch helper packs the mode, issue, section and optional news item into intent extras, and
 * onCreate reads them back, hides the content behind a progress bar and asks the presenter to
 * build the playlist object in a coroutine. When onAudioPlayerObjectCreated stores that object,
 * the player is prepared with this activity as callback. onPlayerConnected then binds the list,
 * may start the requested item and reveals the content. The TTSType mode decides whether a
 * minified player or an accessibility player is shown, and whether leaving the screen pauses or
 * stops playback.
 */
package at.apa.pdfwlclient.ui.audio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate
import app.audio.TtsPlaylistController
import app.audio.playlist.AudioSharedPlaylistAdapter
import app.audio.playlist.AudioTTSPlaylistView
import app.data.DataManager
import logging.Logger
import app.audio.AudioPlayer
import app.prefs.AppPreferences
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.ui.AccessibilityAnnouncer
import app.ui.AppUtils
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.FileUtil
import app.ui.ViewUtil
import app.ui.binding.AudioTtsPlaylistBinding
import app.ui.setMargins
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.audio.tts.TtsPlayer.TtsPlayerCallback
import at.apa.pdfwlclient.audio.tts.TtsPlayer.TtsPlayerUiState
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilitySettingsActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class AudioTTSPlaylistActivity : BaseActivity(), TtsPlayerCallback, AudioTTSPlaylistView {

    /**
     * A single listener instance is kept for the whole activity and is rebound to each new adapter
     * in bindPlayerUi.
     */
    private val itemClickListener = PlaylistItemClickListener()

    private lateinit var binding: AudioTtsPlaylistBinding

    @Inject
    lateinit var audioTTSPlaylistPresenter: AudioTTSPlaylistPresenter

    @Inject
    lateinit var ttsPlayer: TtsPlayer

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var mViewUtil: ViewUtil

    @Inject
    lateinit var fileUtil: FileUtil

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var mDeviceHelper: DeviceHelper

    @Inject
    lateinit var mDateUtil: DateUtil

    private var adapter: AudioSharedPlaylistAdapter? = null
    private var audioPlayerObject: AudioPlayerObject? = null
    /**
     * Starts as an empty string but onCreate overwrites it with the extra, which is null when
     * absent; a null issueId skips presenter initialisation entirely.
     */
    private var issueId: String? = ""
    private var sectionId: String? = ""
    /**
     * When set, onPlayerConnected looks up the playlist item with this id and starts playback at
     * it.
     */
    private var newsItemId: String? = null
    /**
     * A null mode makes every when-branch fall to else and also skips presenter initialisation in
     * onCreate.
     */
    private var ttsType: TTSType? = null

    private inner class PlaylistItemClickListener : TtsPlaylistController() {

        override fun handleItemClick(item: PlaylistItem, position: Int, ttsPlayer: TtsPlayer) {
            // check, if the player was already initialized and started
            if (ttsPlayer.currentPlaylistHash() == audioPlayerObject?.hashCode()) {
                super.handleItemClick(item, position, ttsPlayer)
            } else {
                Logger.log("Audio -> onItemClick new playlist - initializing tts player")
                handleTtsStart(audioPlayerObject, issueId ?: "", item, true)
            }
        }
    }

    /**
     * Showing reserves a bottom margin equal to the overlay height so the overlay does not cover
     * the list; hiding empties the container and drops the margin to zero.
     */
    private fun setMinifiedPlayerVisible(visible: Boolean) {
        if (visible) {
            binding.audioRoot.setMargins(bottom = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height))
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            binding.audioRoot.setMargins(bottom = 0F)
        }
    }

    /**
     * Stops the regular audio player first when its service is running, so only the TTS player
     * plays, then starts TTS at the given item; in the two reader modes it also attaches the
     * minified player, whose show and hide callbacks toggle the bottom margin.
     */
    private fun handleTtsStart(audioPlayerObject: AudioPlayerObject?, issueId: String, item: PlaylistItem, autoStart: Boolean) {
        Logger.log("Audio -> handleTtsStart")
        if (AppUtils.isAudioServiceRunning(this)) {
            audioPlayer.stop()
        }
        ttsPlayer.start(audioPlayerObject, issueId, item, autoStart)

        when (ttsType) {
            TTSType.ArticleReader, TTSType.PdfReader -> {
                val container = binding.minifiedPlayerContainer
                setupMinifiedPlayer(container, {
                    setMinifiedPlayerVisible(true)
                }, {
                    setMinifiedPlayerVisible(false)
                })
            }
            else -> {}
        }
    }

    /**
     * Parcels by constant name, and createFromParcel resolves it with valueOf, which throws if the
     * string is null or names no constant.
     */
    enum class TTSType: Parcelable {
        Accessibility, PdfReader, ArticleReader;

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        class ParcelCreator : Parcelable.Creator<TTSType> {
            override fun createFromParcel(parcel: Parcel): TTSType {
                return TTSType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<TTSType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<TTSType> = ParcelCreator()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any injected field is touched below, including the presenter
        // in attachView.
        activityComponent.inject(this)
        binding = AudioTtsPlaylistBinding.inflate(layoutInflater)
        val rootView = binding.root
        setContentView(rootView)

        setupToolbar(toolbar = binding.toolbarInclude.toolbar, contentView = binding.audioRoot)
        audioTTSPlaylistPresenter.attachView(this)

        setSupportActionBar(binding.toolbarInclude.toolbar)
        // The non-null assertion relies on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("")


        issueId = intent.getStringExtra(BUNDLE_ISSUE_ID)
        sectionId = intent.getStringExtra(BUNDLE_SECTION_ID)
        // IntentCompat returns a typed result on all API levels; a missing or wrongly typed extra
        // yields null.
        ttsType = IntentCompat.getParcelableExtra(intent, BUNLDE_TTSMODE, TTSType::class.java)
        newsItemId = intent.getStringExtra(BUNDLE_NEWSITEM_ID)
        showProgressBar()
        // The content stays invisible until onPlayerConnected makes it visible and hides the
        // progress bar.
        binding.audioRoot.visibility = View.INVISIBLE
        if (resources.getBoolean(R.bool.isTablet)) {
            val contentPadding = mViewUtil.calculateContentPadding()
            (binding.audioRoot.layoutParams as FrameLayout.LayoutParams).setMargins(contentPadding[0], mViewUtil.getActionBarHeight(), contentPadding[1], 0)
            binding.audioRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background))
            when (ttsType) {
                TTSType.ArticleReader, TTSType.PdfReader -> {
                    // The minified player gets a higher elevation than the content (12 dp versus 8
                    // dp) so it draws above it.
                    binding.audioRoot.elevation = mViewUtil.dpToPx(8f).toFloat()
                    binding.minifiedPlayerContainer.elevation = mViewUtil.dpToPx(12f).toFloat()
                }
                else -> {}
            }
        }
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.AudioPlayerTTS))
        // Local copies allow smart casts to non-null, since the mutable fields could change
        // between check and use.
        val issueId = issueId
        val ttsType = ttsType
        if (null != issueId && ttsType != null) {
            // Runs in the activity's lifecycle scope, so the coroutine is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                audioTTSPlaylistPresenter.initAudioPlayerObject(issueId, sectionId, ttsType)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_accessibilityplayer, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds with the same TAG passed to prepare. Only the accessibility mode stops playback
        // here; the reader modes leave it running after the screen closes.
        ttsPlayer.unbind(TAG)
        if (ttsType === TTSType.Accessibility) {
            ttsPlayer.stop()
        }
        audioTTSPlaylistPresenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.menu_settings) {
            AudioTTSAccessibilitySettingsActivity.launch(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        when (ttsType) {
            // Only the accessibility mode pauses when the screen goes to the background.
            TTSType.Accessibility -> ttsPlayer.pause()
            else -> {}
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        mViewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        val notificationItem = menu.findItem(R.id.menu_settings)
        // The settings entry is shown only in accessibility mode.
        mViewUtil.setMenuItemVisible(notificationItem, ttsType === TTSType.Accessibility)
        return true
    }

    public override fun onResume() {
        super.onResume()
        when (ttsType) {
            // Re-attaches the minified player on every resume in the reader modes, as
            // handleTtsStart does after starting playback.
            TTSType.ArticleReader, TTSType.PdfReader -> {
                val container = binding.minifiedPlayerContainer
                setupMinifiedPlayer(container, {
                    setMinifiedPlayerVisible(true)
                }, {
                    setMinifiedPlayerVisible(false)
                })
            }
            else -> {}
        }

    }

    override fun onPlayerConnected(ttsPlayerUiState: TtsPlayerUiState) {
        Logger.log("Audio -> onPlayerConnected, ttsPlayerUiState=$ttsPlayerUiState")
        // Binding happens first so the new adapter exists before updateState is forwarded to it.
        bindPlayerUi()
        adapter?.updateState(ttsPlayerUiState)
        val issueId = issueId
        val newsItemId = newsItemId
        var item: PlaylistItem? = null
        if (issueId != null && newsItemId != null) {
            // If no item matches newsItemId nothing is started; the list is still revealed below.
            item = audioPlayerObject?.playListItems?.firstOrNull { i -> i.id == newsItemId }
            if (item != null) {
                // Only ArticleReader auto-starts: with newsItemId "a" found, ArticleReader passes
                // autoStart true while PdfReader passes false.
                val isReader = (ttsType === TTSType.ArticleReader)
                handleTtsStart(audioPlayerObject, issueId, item, isReader)
            }
        }

        binding.audioRoot.visibility = View.VISIBLE

        hideProgressBar()
    }

    /**
     * Builds a fresh adapter on every call and replaces the previous one; does nothing until the
     * playlist object exists.
     */
    fun bindPlayerUi() {
        if (audioPlayerObject == null) {
            return
        }
        binding.currentMutation.text = audioPlayerObject?.title
        binding.currentDate.text = audioPlayerObject?.subtitle
        val adapter = AudioSharedPlaylistAdapter(false, this, mDateUtil, mDeviceHelper)
        this.adapter = adapter
        val layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        // Listeners are bound before items are set so clicks on the freshly shown rows already
        // reach the controller.
        itemClickListener.bindListeners(adapter, ttsPlayer)
        audioPlayerObject?.let { adapter.setItems(it.playListItems, binding.recyclerView) }

        if (ttsType === TTSType.Accessibility) {
            val accessibilityContainer = binding.accessibilityPlayerContainer
            // Clearing first keeps repeated calls from stacking several inflated accessibility
            // players.
            accessibilityContainer.removeAllViews()
            layoutInflater.inflate(R.layout.view_accessibility_player, accessibilityContainer)
            setupAccessibilityDelegates()
            val openingAnnounceString = getString(R.string.audio_tts_accessibility_open_announcement, audioPlayerObject?.title ?: "")
            // Announces the opening text, containing the playlist title or an empty string,
            // through the accessibility service.
            AccessibilityAnnouncer.announce(this, openingAnnounceString)

        }
    }

    /**
     * Any accessibility action on the title, the date, the list or its rows pauses speech before
     * the default action runs.
     */
    private fun setupAccessibilityDelegates() {
        val accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                Logger.log("Accessibility Event: " + action)
                ttsPlayer.pause()
                return super.performAccessibilityAction(host, action, args)
            }
        }

        binding.currentMutation.accessibilityDelegate = accessibilityDelegate
        binding.currentDate.accessibilityDelegate = accessibilityDelegate
        val recyclerViewDelegate = object : RecyclerViewAccessibilityDelegate(binding.recyclerView) {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                Logger.log("Recycler Accessibility Event: " + action)
                ttsPlayer.pause()
                return super.performAccessibilityAction(host, action, args)
            }

            // Overriding the item delegate extends the pause behaviour to each row, not only the
            // list container.
            override fun getItemDelegate(): AccessibilityDelegateCompat {
                return object : AccessibilityDelegateCompat() {
                    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                        Logger.log("Item Accessibility Event: " + action)
                        ttsPlayer.pause()
                        return super.performAccessibilityAction(host, action, args)
                    }
                }
            }
        }

        binding.recyclerView.setAccessibilityDelegateCompat(recyclerViewDelegate)
    }

    override fun close() {
        Logger.log("$TAG -> close activity")
        finish()
    }

    override fun onMediaMetadataChanged(ttsPlayerUiState: TtsPlayerUiState) {
        Logger.log("Audio -> onMediaMetadataChange, ttsPlayerUiState=$ttsPlayerUiState")
        adapter?.updateState(ttsPlayerUiState)
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayerUiState) {
        Logger.log("Audio -> onPlaybackStateChanged, ttsPlayerUiState=$ttsPlayerUiState")
        adapter?.updateState(ttsPlayerUiState)
    }

    override fun onPositionChanged(currentPos: Int, duration: Int) {
        // do nothing...
    }

    override fun onAudioPlayerObjectCreated(audioPlayerObject: AudioPlayerObject) {
        // Stored before prepare so onPlayerConnected and the not-installed retry can use it.
        this.audioPlayerObject = audioPlayerObject
        Logger.log("$TAG -> onAudioPlayerObjectCreated: $audioPlayerObject")
        // Prepares with TAG, matching unbind(TAG) in onDestroy; this activity receives the player
        // callbacks.
        ttsPlayer.prepare(TAG, this)
    }

    override fun refreshPlaylist() {
        adapter?.refresh()
    }

    /**
     * An init failure leaves no usable screen, so confirming the dialog closes the activity.
     */
    override fun showTtsInitError() {
        hideProgressBar()
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.audio_tts_init_error)
                .setPositiveButton(R.string.ok) { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                .show()
    }

    override fun showTtsNotInstalledDialog() {
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.audio_tts_init_voice_not_installed)
                .setPositiveButton(R.string.audio_tts_init_voice_not_installed_ok) { dialog, which ->
                    if (audioPlayerObject != null) {
                        // Retrying prepare is only meaningful once the playlist object exists; the
                        // neutral button closes the screen instead.
                        ttsPlayer.prepare(TAG, this)
                    }
                    dialog.dismiss()
                }
                .setNeutralButton(R.string.audio_tts_init_voice_not_installed_cancel) { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                .show()

    }

    companion object {
        private val TAG = AudioTTSPlaylistActivity::class.java.simpleName
        private val BUNDLE_ISSUE_ID = "BUNDLE_ISSUE_ID"
        private val BUNDLE_SECTION_ID = "BUNDLE_SECTION_ID"
        /**
         * The key is used under this exact spelling by both launch and onCreate, so both must
         * change together.
         */
        private val BUNLDE_TTSMODE = "BUNLDE_TTSMODE"
        private val BUNDLE_NEWSITEM_ID = "BUNDLE_NEWSITEM_ID"

        /**
         * sectionId and newsItemId are optional; null values are still written and read back as
         * null in onCreate.
         */
        public fun launch(activity: Activity, type: TTSType, issueId: String, sectionId: String? = null, newsItemId: String? = null ) {
            val intent = Intent(activity, AudioTTSPlaylistActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(BUNLDE_TTSMODE, type)
            bundle.putString(BUNDLE_ISSUE_ID, issueId)
            bundle.putString(BUNDLE_SECTION_ID, sectionId)
            bundle.putString(BUNDLE_NEWSITEM_ID, newsItemId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
