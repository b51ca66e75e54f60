/*
 * Shows one row per available text-to-speech voice, labelled by its 1-based position instead of
 * the voice's own name. A marker appears on the row whose voice name matches the voice stored in
 * preferences. Tapping a row passes that voice to the TtsPlayer and then rebinds every row, so
 * each marker is read from preferences again. When the host is ArticleReaderActivity, rows take
 * dark-mode or light colors based on the preference at bind time.
 */
package app.audio

import android.annotation.SuppressLint
import android.app.Activity
import android.speech.tts.Voice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R

/**
 * The suppression is needed because selectVoice refreshes the whole list instead of notifying
 * single rows.
 */
@SuppressLint("NotifyDataSetChanged")
class VoiceListAdapter(
    private val voiceList: List<Voice>,
    private val activity: Activity,
    private val preferencesHelper: AppPreferences,
    private val ttsPlayer: TtsPlayer
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class VoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowLayout: ConstraintLayout = itemView.findViewById(R.id.audio_settingstts_row)
        val selection: View = itemView.findViewById(R.id.audio_settingstts_selection)
        val divider: View = itemView.findViewById(R.id.audio_settingstts_divider)
        val voiceText: TextView = itemView.findViewById(R.id.audio_settingstts_voice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_audioplayer_settingstts, parent, false)
        return VoiceViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val voice = voiceList[position]
        // This cast cannot fail, because onCreateViewHolder only ever creates VoiceViewHolder.
        holder as VoiceViewHolder
        // The label is built from the position, not the voice, so position 0 is formatted with "1"
        // and position 2 with "3".
        val voiceName = holder.voiceText.resources.getString(
            R.string.audio_tts_settings_tts_voice,
            (position + 1).toString()
        )
        holder.voiceText.text = voiceName
        // Only the first row hides its divider.
        holder.divider.isInvisible = position == 0
        // isInvisible hides the marker but keeps its space, so rows stay aligned. If no voice name
        // matches the stored one, no row is marked.
        holder.selection.isInvisible = preferencesHelper.audioTtsCurrentVoice != voice.name
        holder.rowLayout.setOnClickListener { selectVoice(voice, it) }
        // Other hosts keep the colors defined in the layout.
        if (activity is ArticleReaderActivity) {
            val darkmode = preferencesHelper.getArticlereaderDarkmode()
            val voiceColor = if (darkmode) {
                R.color.audio_player_expanded_settings_voice_darkmode
            } else {
                R.color.audio_player_expanded_settings_voice
            }
            val dividerColor = if (darkmode) {
                R.color.audio_player_expanded_settings_divider_darkmode
            } else {
                R.color.audio_player_expanded_settings_divider
            }
            val selectionColor = if (darkmode) {
                R.color.audio_player_expanded_settings_selection_darkmode
            } else {
                R.color.audio_player_expanded_settings_selection
            }

            holder.voiceText.setTextColor(ContextCompat.getColor(activity, voiceColor))
            holder.divider.setBackgroundColor(ContextCompat.getColor(activity, dividerColor))
            holder.selection.setBackgroundColor(ContextCompat.getColor(activity, selectionColor))
        }
    }

    override fun getItemCount(): Int = voiceList.size

    /**
     * setVoice runs before notifyDataSetChanged, so the rebind reads audioTtsCurrentVoice only
     * after the player has been given the new voice.
     */
    private fun selectVoice(voice: Voice, view: View) {
        ttsPlayer.setVoice(voice)
        notifyDataSetChanged()
    }
}
