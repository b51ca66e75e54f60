/*
 * Fills placeholders in a share text and in a share link through UrlBuilder's chained addParameter
 * calls, then checks the built strings.
 */
package app.ui

import org.junit.Assert.assertEquals
import org.junit.Test

/** Share texts and share links get the article's values in place of their placeholders. */
class UrlBuilderTest {

    @Test
    fun bracedPlaceholdersInTextsAndBareOnesInLinks() {
        val text = UrlBuilder.create("{ARTICLE_TITLE} on page {PAGE_NUMBER}, {PAGE_NUMBER}")
            .addParameter(ShareItem.Sharing(TrackingField.ARTICLE_TITLE), "News")
            .addParameter(ShareItem.Sharing(TrackingField.PAGE_NUMBER), "4")
            .build()
        // Every occurrence of a braced name is replaced, here PAGE_NUMBER twice.
        assertEquals("News on page 4, 4", text)

        val link = UrlBuilder.create("https://host/s?p=MPS_PAGENR&r=MPS_RESSORT&t={MPS_PAGENR}", null, null)
            .addParameter(ShareItem.ShareLink(MpsParameter.MPS_PAGENR), "12")
            .addParameter(ShareItem.ShareLink(MpsParameter.MPS_RESSORT), "Sport")
            .build()
        // In links the bare name is replaced wherever it stands, even inside braces, which stay:
        // {MPS_PAGENR} becomes {12}.
        assertEquals("https://host/s?p=12&r=Sport&t={12}", link)
    }
}
