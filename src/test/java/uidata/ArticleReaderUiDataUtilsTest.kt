/*
 * Builds ArticleReaderUiData whose list holds article "a" twice, in sections s1 and s2, with "b"
 * between them, and checks the lookup and update functions of ArticleReaderUiDataUtils. The data
 * object is changed in place by updateNewsItem, so the assertions after it read the same list.
 */
package uidata

import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The article reader finds its current article and keeps a changed bookmark state on every page of it. */
class ArticleReaderUiDataUtilsTest {

    /**
     * Items made here differ only in id and title; every other field is fixed.
     */
    private fun newsItem(id: String) = NewsItem(id, "i1", "s1", null, null, null, null, null, null, "Title $id", null, null, null, null, null, "s1", false, null, false)
    private fun section(id: String) = Section(id, "i1", id, null, null, 0, null, true, "sub1")

    @Test
    fun findsArticlesAndUpdatesEveryPageOfOne() {
        val data = ArticleReaderUiData(
            Issue(null, emptyList()),
            listOf(ArticleListItem(newsItem("a"), section("s1")), ArticleListItem(newsItem("b"), section("s1")), ArticleListItem(newsItem("a"), section("s2"))),
            emptyList(),
            emptyMap(),
        )
        // With "a" listed twice, the lookup returns the first match in list order, the one in
        // section s1.
        assertEquals("s1", ArticleReaderUiDataUtils.findArticleListItem(data, "a")?.section?.id)
        assertNull(ArticleReaderUiDataUtils.findNewsItem(data, "missing"))

        // The update gets a newly built object, not one from the list, so entries are matched by
        // id, and both entries of "a" must come out bookmarked.
        ArticleReaderUiDataUtils.updateNewsItem(data, newsItem("a").apply { isBookmarked = true })
        assertTrue(data.articleListItems.filter { it.newsItem.id == "a" }.all { it.newsItem.isBookmarked })
        // Entry "b" shares the list but not the id, so it keeps its unbookmarked state.
        assertEquals(false, ArticleReaderUiDataUtils.findNewsItem(data, "b")?.isBookmarked)
    }
}
