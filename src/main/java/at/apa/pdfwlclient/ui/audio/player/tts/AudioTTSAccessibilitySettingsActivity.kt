/*
 * Lets the user tune read-aloud. The slider starts at the stored speech rate and hands each new
 * rate to TtsPlayer when the finger lifts. The switch writes the autoplay preference at once. The
 * voice list is shown only when TtsPlayer reports voices, and it gets the preferences and the
 * player to act on a choice. Nothing is saved on leaving, because each control acts as soon as it
 * changes.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.VoiceListAdapter
import app.prefs.AppPreferences
import app.ui.FormatUtils
import app.ui.binding.AccessibilitySettingsBinding
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.ui.BaseActivity
import com.google.android.material.slider.Slider
import javax.inject.Inject

/**
 * The read-aloud settings of accessibility mode as a screen of their own: speech rate, reading
 * the next article on, and the voice.
 */
class AudioTTSAccessibilitySettingsActivity : BaseActivity() {

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var ttsPlayer: TtsPlayer

    private lateinit var binding: AccessibilitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because the preferences and the player are read below.
        activityComponent.inject(this)
        binding = AccessibilitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbarinclude.toolbar, binding.settingsLayout)
        setSupportActionBar(binding.toolbarinclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val settings = binding.settings
        // The toolbar leads back here.
        settings.backButton.visibility = View.GONE
        settings.speechRateSlider.value = preferencesHelper.audioTtsCurrentSpeechrate
        // The rate is applied only on release, not at every drag step. The value passes through
        // FormatUtils.roundToDecimals with one decimal and goes to ttsPlayer, not to
        // preferencesHelper here.
        settings.speechRateSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}
            override fun onStopTrackingTouch(slider: Slider) {
                ttsPlayer.setSpeechRate(FormatUtils.roundToDecimals(slider.value, 1))
            }
        })
        settings.autoplaySwitch.isChecked = preferencesHelper.audioTtsAutoplayNextItem
        // The preference follows each toggle immediately.
        settings.autoplaySwitch.setOnCheckedChangeListener { _, isChecked -> preferencesHelper.audioTtsAutoplayNextItem = isChecked }
        // With no voices the list gets no adapter and shows nothing.
        ttsPlayer.getVoices()?.let { voices ->
            settings.voicesList.layoutManager = LinearLayoutManager(this)
            settings.voicesList.adapter = VoiceListAdapter(voices, this, preferencesHelper, ttsPlayer)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow just closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, AudioTTSAccessibilitySettingsActivity::class.java))
        }
    }
}
