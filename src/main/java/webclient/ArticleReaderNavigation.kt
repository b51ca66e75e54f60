/*
 * Set on ArticleReaderWebViewClient through setCallback.
 */
package webclient

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.NewsItem

/**
 * What the article pages ask of the article reader, through ArticleReaderWebViewClient.
 */
interface ArticleReaderNavigation {
    /**
     * Add-on lookups and link statistics use this; null skips both.
     */
    fun getCurrentNewsItem(): NewsItem?
    fun scrollToFirstPage()
    fun scrollToNextPage()
    fun scrollToPreviousPage()
    fun scrollToLastPage()
    fun scrollToOwner(ownerId: String?)
    fun scrollToNewsItem(itemId: String?)
    fun onAddonSlideshowClicked(mediaItemIndex: Int, addOn: AddOn)
    /**
     * position and the paths come from an images link's index and src.
     */
    fun openImageSlideshow(position: Int, slideshowImagePaths: List<String>)
    fun openArticleLinkAddon(addOn: AddOn)
    fun openLinkAddon(addOn: AddOn)
    fun startVideoActivity(addOn: AddOn)
    fun closeArticleReader(message: String?)
}
