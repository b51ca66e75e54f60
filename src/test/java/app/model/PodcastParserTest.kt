/*
 * Parses a two-item RSS feed with PodcastParser and compares each result with an expected Podcast,
 * so data-class equality checks every field at once.
 */
package app.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PodcastParserTest {

    @Test
    fun readsEachItemOfAFeed() {
        // The double-escaped ampersand is decoded once by XML and once more by the parser, giving
        // a plain & in the title, and the channel and image titles must not become items.
        val xml = """
            <rss><channel><title>Channel</title>
              <image><title>Logo</title><url>http://x/logo.png</url></image>
              <item><title>Erste &amp;amp; Folge</title><link>http://x/1</link>
                <enclosure url="http://x/1.mp3"/><mps:paid-content-type>premium</mps:paid-content-type></item>
              <item><title>Zweite</title><media:thumbnail url="http://x/2.jpg"/></item>
            </channel></rss>
        """.trimIndent()

        val podcasts = PodcastParser().parse(xml)

        assertEquals(2, podcasts.size)
        // In this feed, the first item's enclosure URL is expected as its image, while the second
        // item takes its media:thumbnail URL.
        assertEquals(Podcast("Erste & Folge", link = "http://x/1", image = "http://x/1.mp3", paidContentType = "premium"), podcasts[0])
        assertEquals(Podcast("Zweite", image = "http://x/2.jpg"), podcasts[1])
    }
}
