/*
 * Parses one RSS 2.0 text with RssFeedParser and with VideoRssParser and compares each result to a
 * full list of items. The channel carries its own title, link and image, which must not appear
 * among the items. The two items differ, so each field's presence or absence is checked.
 */
package rss

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RssFeedParserTest {

    /**
     * trimIndent removes the leading newline and the indentation, which puts the XML declaration
     * at the very start of the text, where XML requires it.
     */
    private val feed = """
        <?xml version="1.0" encoding="UTF-8"?>
        <rss version="2.0" xmlns:media="http://search.yahoo.com/mrss/" xmlns:mps="urn:mps">
        <channel><title>Daily</title><link>http://x/</link><image><url>http://x/logo.png</url><title>Logo</title></image>
          <item><guid>d1</guid><title>Brücke &amp; Budget</title><link>http://x/1</link><description>Lead</description>
            <mps:paid-content-type>PLUS</mps:paid-content-type><media:thumbnail url="http://x/1.png"/><media:content url="http://x/1b.png"/></item>
          <item><guid>d2</guid><title>Ohne Link</title><enclosure url="http://x/2.wav" type="audio/wav"/></item>
        </channel></rss>
    """.trimIndent()

    @Test
    fun readsTheItemsNotTheChannel() {
        val items = RssFeedParser().parse(feed)

        // From the expected values: the escaped &amp; is decoded, and the mps paid-content-type is
        // read. The media:thumbnail is taken over media:content. The second item has no link,
        // which gives an empty string, and no description, which gives null. Its audio enclosure
        // adds nothing.
        assertEquals(
            listOf(
                RssItem("Brücke & Budget", "Lead", "http://x/1", "d1", "PLUS", "http://x/1.png"),
                RssItem("Ohne Link", null, "", "d2", null, null)
            ),
            items
        )
    }

    @Test
    fun videoItemsWithoutLinkHaveNoUrl() {
        // The same item without a link gives a null URL here, while RssItem gives an empty string
        // for it.
        assertEquals(
            listOf(FeedItem("Brücke & Budget", "http://x/1", "http://x/1.png"), FeedItem("Ohne Link", null, null)),
            VideoRssParser().parse(feed)
        )
    }
}
