/*
 * Checks the app's text-to-speech player on Robolectric's TextToSpeech shadow, which records the
 * texts it is asked to speak. Each test starts from TestDevice.setUp and registers German as an
 * available language with two voices. The first test stores an issue and its article text files,
 * opens the playlist screen from a plain activity at the second article, and checks what is
 * spoken. The second sets a rate and a voice, drops the player and prepares it again to see both
 * restored. engine() waits for the app to create its engine, and close ends the screens in reverse
 * start order.
 */
package at.apa.pdfwlclient.audio.tts

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import app.data.LocalDataRepository
import app.prefs.AppPreferences
import app.ui.FileUtil
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import java.io.File
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class TtsPlayerTest {

    private val app = RuntimeEnvironment.getApplication() as APAWlApp
    /**
     * Controllers of the screens this test built, ended by close.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** The app goes to the background again, as the next test's app expects. */
    @After
    fun close() = screens.reversed().forEach { it.pause().stop().destroy() }
    private val german = Locale("de")

    /**
     * Voices are added as de-1 then de-2; the second test takes getVoices()[1] and expects de-2.
     */
    @Before
    fun engineWithGermanVoices() {
        TestDevice.setUp()
        ShadowTextToSpeech.addLanguageAvailability(german)
        ShadowTextToSpeech.addVoice(Voice("de-1", german, 300, 300, false, emptySet()))
        ShadowTextToSpeech.addVoice(Voice("de-2", german, 300, 300, false, emptySet()))
    }

    /**
     * Runs the main looper and sleeps 10 ms up to 500 times, about 5 s plus work, until an engine
     * exists. It returns the most recently created one and fails with "no TextToSpeech" otherwise.
     */
    private fun engine(): TextToSpeech {
        repeat(500) {
            ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        error("no TextToSpeech")
    }

    /**
     * Every item belongs to issue 42 and directory dir, with its text in "<id>.txt".
     */
    private fun newsItem(id: String, sectionId: String) =
        NewsItem(id, "t", 1, null, "$id.html", null, "$id.txt", "Title $id", null, "p1", "1", 12, "Lead $id", emptyList())
            .apply { owningIssueId = "42"; ownerId = sectionId; parsedFromSectionXml = true; directory = "dir" }

    @Test
    fun theArticlesOfAnIssueAreReadAloudInOrderFromTheOneOpenInTheReader() {
        val sections = listOf(
            Section("politik", "42", "Politik", null, null, 0, "dir", true, "s1").apply { newsItemList = listOf(newsItem("n1", "politik"), newsItem("n2", "politik")) },
            Section("sport", "42", "Sport", null, null, 0, "dir", true, "s1").apply { newsItemList = listOf(newsItem("n3", "sport")) }
        )
        val subIssue = SubIssue("s1", "42", "dir", "Zeitung", "Wien", "W", "PDF", 1L, LocalDate.of(2025, 3, 3), null, null)
            .apply { sectionList = sections }
        // Stored with id 42, the items' owningIssueId.
        runBlocking { app.appComponent.get(LocalDataRepository::class.java).saveIssueFromIssueXml(Issue(1L, listOf(subIssue)).apply { id = "42" }) }
        // The folder path joins the issue id and the items' directory.
        val dir = File(app.appComponent.get(FileUtil::class.java).rootDir(), "42/dir").apply { mkdirs() }
        // Each file holds a line break: "Text of\nn2." is expected to be spoken as "Text of n2.".
        listOf("n1", "n2", "n3").forEach { File(dir, "$it.txt").writeText("Text of\n$it.") }

        // A plain activity plays the reader that opens the playlist.
        val reader = Robolectric.buildActivity(Activity::class.java).setup().also { screens += it }.get()
        AudioTTSPlaylistActivity.launch(reader, AudioTTSPlaylistActivity.TTSType.ArticleReader, "42", newsItemId = "n2")
        // Robolectric holds the intent that launch started, and the playlist screen is built from
        // it.
        screens += Robolectric.buildActivity(AudioTTSPlaylistActivity::class.java, shadowOf(reader).nextStartedActivity).setup()
        val engine = engine()
        // Init reported as success lets the player begin reading.
        shadowOf(engine).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()

        // n1 comes before the chosen n2 and is skipped; n3 follows from the next section.
        assertEquals(listOf("Text of n2.", "Text of n3."), shadowOf(engine).spokenTextList)
    }

    @Test
    fun theChosenSpeechRateAndVoiceAreKeptForTheNextReading() {
        // The player comes from the app's component, the instance the app itself uses.
        val player = app.appComponent.get(TtsPlayer::class.java)
        val callback = object : TtsPlayer.TtsPlayerCallback {
            override fun onPlayerConnected(ttsPlayerUiState: TtsPlayer.TtsPlayerUiState) {}
        }
        player.prepare("test", callback)
        shadowOf(engine()).onInitListener.onInit(TextToSpeech.SUCCESS)
        // The engine keeps the rate in hundredths, so 1.5 is checked as 150 below.
        player.setSpeechRate(1.5f)
        player.setVoice(player.getVoices()!![1])
        // The next prepare builds a new engine, taken directly as the last instance.
        player.unbind("test")

        player.prepare("test", callback)
        val next = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(next).onInitListener.onInit(TextToSpeech.SUCCESS)

        assertEquals("de-2", shadowOf(next).currentVoice.name)
        assertEquals(150, ReflectionHelpers.getField<Bundle>(next, "mParams").getInt(TextToSpeech.Engine.KEY_PARAM_RATE))
        // A new AppPreferences reads the rate back, so it was saved, not only held in memory.
        assertEquals(1.5f, AppPreferences(app).audioTtsCurrentSpeechrate)
    }
}
