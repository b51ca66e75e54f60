/*
 * A service that allows no binding and does no work of its own. START_NOT_STICKY means the system
 * does not recreate it after killing the process.
 */
package at.apa.pdfwlclient.audio.tts

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Runs while [TtsPlayer] has a playlist loaded, so that the app counts as reading aloud
 * (AppUtils.isTtsServiceRunning); the speech itself comes from the TextToSpeech engine.
 */
class TTSAudioService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY
}
