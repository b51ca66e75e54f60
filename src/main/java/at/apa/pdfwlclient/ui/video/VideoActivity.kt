/*
 * Plays one video in an ExoPlayer shown in the activity's player view. onCreate builds and
 * attaches the player, then picks the url in lifecycleScope: the direct extra first, otherwise the
 * add-on's stored url resolved by UrlHelper. It finishes the activity when neither gives a url. A
 * listener shows the loading spinner only while the player buffers, picture-in-picture hides the
 * extra controls, and onDestroy releases the player.
 */
package at.apa.pdfwlclient.ui.video

import android.app.PictureInPictureParams
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.data.DataManager
import app.ui.UrlHelper
import app.ui.binding.VideoActivityBinding
import at.apa.pdfwlclient.ui.BaseActivity
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Plays a video full screen: the one at BUNDLE_VIDEO_URL, or the video add-on BUNLDE_ADDONID of
 * issue BUNDLE_ISSUE_ID. It can go on in picture-in-picture.
 */
class VideoActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var urlHelper: UrlHelper

    private lateinit var binding: VideoActivityBinding
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        binding = VideoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.videoBtnClose.setOnClickListener { finish() }
        // Enters picture-in-picture with default parameters.
        binding.pictureInPicture.setOnClickListener { enterPictureInPictureMode(PictureInPictureParams.Builder().build()) }

        val player = ExoPlayer.Builder(this).build()
        this.player = player
        binding.videoPlayerView.player = player
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Only buffering shows the spinner; idle, ready and ended hide it.
                binding.progressLoading.visibility = if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
            }
        })

        // Shown before the url is known, since looking up an add-on can take time; the listener
        // hides it once the player stops buffering.
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            val url = intent.getStringExtra("BUNDLE_VIDEO_URL") ?: addonVideoUrl()
            Logger.log("Video -> play $url")
            // A null or empty url, such as an add-on that is not found, closes the activity
            // without playing anything.
            if (url.isNullOrEmpty()) {
                finish()
                return@launch
            }
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
            player.play()
        }
    }

    /**
     * Returns null when the add-on id, the issue id or a stored add-on url is missing; the extra
     * key BUNLDE_ADDONID must match the spelling the starting side uses.
     */
    private suspend fun addonVideoUrl(): String? {
        val addonId = intent.getStringExtra("BUNLDE_ADDONID") ?: return null
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: return null
        val url = dataManager.localDataRepository.getAddonById(addonId, issueId)?.url ?: return null
        return urlHelper.resolveVideoUrl(url)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: android.content.res.Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The extra UI wrapper is hidden in the small window and shown again when the window
        // returns to full size.
        binding.videoExtraUiWrapper.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released and set to null, so the player's resources are freed once the activity ends.
        player?.release()
        player = null
    }
}
