/*
 * Container fragment that hosts the audio player screens in its own child fragment manager.
 * newInstance stores an AudioType in the arguments, and onCreateView reads it back and adds the
 * matching TTS or podcast player, but only when the container is empty. applyDarkMode looks up
 * each known child screen by tag and forwards the setting only to those currently added, and
 * popPlayerIfShown pops the playlist or settings screen. Two optional callbacks are set by the
 * owner and run through invokeFirstCallback or invokeCallbacks.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import logging.Logger
import app.ui.binding.FragmentAudioSharedWrapperBinding
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment
import at.apa.pdfwlclient.whitelabel.R

class AudioSharedWrapperFragment : BaseFragment() {
    companion object {
        /**
         * The argument key must match the one read in onCreateView, or audioType stays null and no
         * player is added.
         */
        fun newInstance(audioType: AudioType): AudioSharedWrapperFragment {
            val fragment = AudioSharedWrapperFragment()
            val args = Bundle()
            args.putParcelable("BUNDLE_AUDIOTYPE", audioType)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: FragmentAudioSharedWrapperBinding
    private var audioType: AudioType? = null

    /**
     * Runs only the first callback; it does nothing when that callback is unset.
     */
    fun invokeFirstCallback() {
        firstCallback?.invoke()
    }

    fun applyDarkMode(darkMode: Boolean) {
        Logger.channel.log("Audio -> onDarkModeChange AudioSharedWrapperFragment, darkMode=$darkMode")
        // Stays null until onCreateView has read the arguments, so earlier calls do nothing.
        audioType ?: return

        if (audioType === AudioType.TTS) {
            // Each screen is found by its tag; a screen that is absent or not currently added is
            // skipped, and the playlist screens apply the preference themselves in onViewCreated.
            var playerFragment = childFragmentManager.findFragmentByTag(AudioTTSPlayerFragment.TAG)

            if (playerFragment?.isAdded == true) {
                (playerFragment as AudioTTSPlayerFragment).applyDarkMode(darkMode)
            }

            playerFragment = childFragmentManager.findFragmentByTag(AudioTTSPlaylistFragment.TAG)

            if (playerFragment?.isAdded == true) {
                (playerFragment as AudioTTSPlaylistFragment).applyDarkMode(darkMode)
            }

            playerFragment = childFragmentManager.findFragmentByTag(AudioTTSSettingsFragment.TAG)

            if (playerFragment?.isAdded == true) {
                (playerFragment as AudioTTSSettingsFragment).applyDarkMode(darkMode)
            }
        } else {
            // The podcast branch checks only the player and playlist screens; it has no settings
            // screen.
            var playerFragment = childFragmentManager.findFragmentByTag(AudioPodcastPlayerFragment.TAG)

            if (playerFragment?.isAdded == true) {
                (playerFragment as AudioPodcastPlayerFragment).applyDarkMode(darkMode)
            }

            playerFragment = childFragmentManager.findFragmentByTag(AudioPodcastPlaylistFragment.TAG)

            if (playerFragment?.isAdded == true) {
                (playerFragment as AudioPodcastPlaylistFragment).applyDarkMode(darkMode)
            }
        }
    }

    // Pops the playlist or settings screen when it is the one on top.
    fun popPlayerIfShown() {
        // Returns the fragment most recently added to the container, which is the one on top.
        val fragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)

        if (fragment is AudioSharedPlaylistFragment || fragment is AudioTTSSettingsFragment) {
            // FragmentManager queues the pop, so the screen is removed after this method returns.
            childFragmentManager.popBackStack()
        }
    }

    private var firstCallback: (() -> Unit)? = null

    fun setFirstCallback(first: (() -> Unit)?) {
        this.firstCallback = first
    }

    private var secondCallback: (() -> Unit)? = null

    fun setSecondCallback(second: (() -> Unit)?) {
        this.secondCallback = second
    }

    /**
     * Runs the first callback, then the second; an unset callback is skipped.
     */
    fun invokeCallbacks() {
        firstCallback?.invoke()
        secondCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioSharedWrapperBinding.inflate(inflater, container, false)

        // Without arguments audioType stays null, and both the player setup and applyDarkMode are
        // skipped.
        arguments?.let {
            audioType = BundleCompat.getParcelable(it, "BUNDLE_AUDIOTYPE", AudioType::class.java)
        }

        // Children restored by the child manager after recreation already fill the container, so
        // this check keeps a second player from being stacked on them.
        audioType?.takeIf { childFragmentManager.findFragmentById(R.id.fragmentContainer) == null }?.let {
            val transaction = childFragmentManager.beginTransaction()
            // Allows the fragment manager to reorder and optimize the operations in this
            // transaction.
            transaction.setReorderingAllowed(true)

            when (it) {
                AudioType.TTS -> {
                    transaction.add(
                        R.id.fragmentContainer,
                        AudioTTSPlayerFragment::class.java, null, AudioTTSPlayerFragment.TAG
                    )
                }

                AudioType.Podcast -> {
                    transaction.add(
                        R.id.fragmentContainer,
                        AudioPodcastPlayerFragment::class.java, null, AudioPodcastPlayerFragment.TAG
                    )
                }
            }
            // The commit is asynchronous, so the player is attached after onCreateView returns.
            transaction.commit()
        }

        return binding.root
    }
}
