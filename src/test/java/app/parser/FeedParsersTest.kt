/*
 * Fetches the RSS feeds a local BackendServer serves through URL.readText and hands the text to
 * NewsTickerParser and LiveContentParser, checking the fields each maps out. A server starts on a
 * free port before each test and stops after it. So base differs per test, and every expected URL
 * is built from it.
 */
package app.parser

import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/**
 * The news ticker and live content feeds of the backend stand-in, as the app reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedParsersTest {

    private val server = BackendServer(File("stubs/backend/data"))
    /**
     * Empty until start() sets it to this test's scheme, host and port.
     */
    private var base = ""

    @Before
    fun start() { base = "http://127.0.0.1:${server.start(0)}" }

    @After
    fun stop() = server.stop()

    @Test
    fun newsTickerChannelsAndTheirItems() {
        val channels = NewsTickerParser().parseChannels(URL("$base/feeds/newsticker.rss").readText())

        assertEquals(listOf("top", "sport"), channels.map { it.id })
        assertEquals(listOf("Top-News", "Sport"), channels.map { it.title })
        // Channel URLs come back absolute and on the same server, so the items feed is fetched
        // straight from them.
        assertEquals("$base/feeds/newsticker/top.rss", channels[0].url)
        // Pairs compare both icon flags at once: the first channel shows only the paid icon, the
        // second only the free one.
        assertEquals(true to false, channels[0].showPaidContentIcon to channels[0].showFreeContentIcon)
        assertEquals(false to true, channels[1].showPaidContentIcon to channels[1].showFreeContentIcon)

        val items = NewsTickerParser().parseItems(URL(channels[0].url).readText())

        // An item's id is its page URL, with the item key in the query.
        assertEquals(listOf("$base/pages/weather.html?item=n1", "$base/pages/weather.html?item=n2"), items.map { it.id })
        val first = items[0]
        assertEquals("Regierung stellt Budget vor", first.title)
        assertEquals("Politik", first.category)
        assertEquals("Das Budget für 2026 liegt vor.", first.lead)
        assertEquals("Mon, 03 Mar 2025 09:00:00 +0100", first.date)
        assertEquals("NEWSTICKER", first.contentType)
        assertEquals("$base/feeds/image/n1.png", first.imageUrl)
        // An item without a content type gives an empty string, not null.
        assertEquals("", items[1].contentType)
    }

    @Test
    fun liveContentChannels() {
        val channels = LiveContentParser().parse(URL("$base/feeds/livecontent.rss").readText())

        assertEquals(listOf("election", "football"), channels.map { it.id })
        assertEquals(listOf("Wahl", "Fußball"), channels.map { it.title })
        assertEquals("$base/pages/live-election.html", channels[0].url)
    }
}
