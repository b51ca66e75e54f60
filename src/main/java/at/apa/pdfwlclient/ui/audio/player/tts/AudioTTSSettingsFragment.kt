/*
 * Settings screen for text-to-speech: speech rate, autoplay of the next item, and voice choice.
 * onCreateView inflates the binding, seeds each control from AppPreferences and wires its
 * listener. Slider changes reach the player only when a touch ends, the autoplay switch writes the
 * preference directly, and the voice list appears only if the player returns voices. The back
 * button and the system back action both pop the parent fragment manager's back stack.
 * applyDarkMode recolours the views only when the host is ArticleReaderActivity and needs the
 * binding, so it must run after onCreateView.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import app.audio.VoiceListAdapter
import com.google.android.material.slider.Slider
import app.ui.binding.AudioTtsSettingsBinding
import logging.Logger
import app.prefs.AppPreferences
import app.ui.DeviceHelper
import app.ui.FormatUtils
import javax.inject.Inject

class AudioTTSSettingsFragment : BaseFragment() {

    companion object {
        val TAG: String = AudioTTSSettingsFragment::class.java.simpleName
    }

    /**
     * Filled by component.inject in onCreate, which runs before onCreateView reads them.
     */
    @Inject	lateinit var preferencesHelper: AppPreferences
    @Inject	lateinit var deviceHelper: DeviceHelper
    @Inject	lateinit var ttsPlayer: TtsPlayer

    /*
        Layout Views
     */
    lateinit var binding: AudioTtsSettingsBinding
    /**
     * Kept so onDestroyView can remove the back handler explicitly.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    // adapter, stored for applyDarkMode()
    private var adapter: VoiceListAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AudioTtsSettingsBinding.inflate(inflater, container, false)

        // Navigate back in backstack
        binding.backButton.setOnClickListener { v -> navigateBack(v) }
        // Bound to viewLifecycleOwner, so the handler is active only while this fragment's view is
        // started and is dropped with that view.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            popBackStackOnBack(this)
        }

        // "Seekbar" speech rate slider
        binding.speechRateSlider.value = (preferencesHelper.audioTtsCurrentSpeechrate)
        binding.speechRateSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}
            // Acting only on release sends one rate per gesture instead of one per drag movement.
            override fun onStopTrackingTouch(slider: Slider) {
                // The raw slider value goes through roundToDecimals with one decimal before it
                // reaches the player.
                val step05 = FormatUtils.roundToDecimals(slider.value, 1)
                Logger.logV("Audio -> seekbar onStopTrackingTouch=$step05")
                // Unlike the autoplay switch, nothing here writes a preference; the slider's
                // starting value comes from audioTtsCurrentSpeechrate.
                ttsPlayer.setSpeechRate(step05)
            }
        })

        // Autoplay switcher
        binding.autoplaySwitch.isChecked = preferencesHelper.audioTtsAutoplayNextItem
        // The listener is attached after isChecked is seeded, so loading the stored value does not
        // call onAutoplayChanged and rewrite the preference.
        binding.autoplaySwitch.setOnCheckedChangeListener { buttonView, isChecked -> onAutoplayChanged(buttonView, isChecked) }

        // Data source for RecyclerView
        val ttsVoices = ttsPlayer.getVoices()

        // Data Adapter for RecyclerView
        if (ttsVoices != null) {
            adapter = VoiceListAdapter(ttsVoices, requireActivity(), preferencesHelper, ttsPlayer)
            binding.voicesList.let {
                it.layoutManager = LinearLayoutManager(it.context)
                // Lets the RecyclerView skip re-measuring itself when adapter contents change.
                it.setHasFixedSize(true)
                it.adapter = adapter
            }
        }

        // Runs after the adapter is created so the notifyDataSetChanged in applyDarkMode reaches
        // it.
        applyDarkMode(preferencesHelper.getArticlereaderDarkmode())

        return binding.root
    }

    /**
     * User toggles autoplay of next item
     */
    private fun onAutoplayChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Logger.logV("Audio -> switch autoplayNextItem=$isChecked")
        // Saved immediately on every toggle.
        preferencesHelper.audioTtsAutoplayNextItem = isChecked
    }

    private fun navigateBack(view: View) {
        // Same effect as the system back handler: returns to whatever fragment sits beneath on the
        // back stack.
        parentFragmentManager.popBackStack()
    }

    private fun popBackStackOnBack(callback: OnBackPressedCallback) {
        parentFragmentManager.popBackStack()
    }

    /**
     * Set UI items to Dark Mode or Light Mode
     */
    fun applyDarkMode(isSwitchedOn: Boolean) {
        Logger.logV("Audio -> onDarkModeChange $TAG}, darkMode=$isSwitchedOn")
        // In any other host activity the views keep the colours from the layout, whatever
        // isSwitchedOn is.
        if (requireActivity() is ArticleReaderActivity) {
            if (isSwitchedOn) {
                // Each branch sets the same views (slider thumb, ticks and track, container,
                // headers, title, back button, voice list); the only difference is the dark or
                // light colour resource.
                binding.speechRateSlider.thumbTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_thumb_darkmode))
                binding.speechRateSlider.tickActiveTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_tick_active_darkmode))
                binding.speechRateSlider.tickInactiveTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_tick_inactive_darkmode))
                binding.speechRateSlider.trackActiveTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_track_active_darkmode))
                binding.speechRateSlider.trackInactiveTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_track_inactive_darkmode))
                binding.container.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background_darkmode))
                binding.speechRateHeader.setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_header_darkmode))
                binding.voicesHeader.setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_header_darkmode))
                binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_title_darkmode))
                binding.backButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button_darkmode))
                binding.voicesList.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_background_darkmode))
            } else {
                binding.speechRateSlider.thumbTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_thumb))
                binding.speechRateSlider.tickActiveTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_tick_active))
                binding.speechRateSlider.tickInactiveTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_tick_inactive))
                binding.speechRateSlider.trackActiveTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_track_active))
                binding.speechRateSlider.trackInactiveTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_track_inactive))
                binding.container.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background))
                binding.speechRateHeader.setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_header))
                binding.voicesHeader.setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_header))
                binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_title))
                binding.backButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button))
                binding.voicesList.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_background))
            }

            // Rebinds every visible voice row after the colour change; skipped when no voices were
            // loaded.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the back handler explicitly in addition to its tie to the view lifecycle.
        backPressedCallback?.remove()
    }
}
