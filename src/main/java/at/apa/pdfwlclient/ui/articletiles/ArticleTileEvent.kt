/*
 * Closed set of events from the article tile screen; being sealed, a when over them can cover
 * every case without an else branch.
 */
package at.apa.pdfwlclient.ui.articletiles

import app.ui.model.ArticleTileUIData

sealed class ArticleTileEvent{

    data class OnPdfIssueClick(val pageId: String?) : ArticleTileEvent()
    data class OnAdClick(val url: String) : ArticleTileEvent()
    /**
     * Payload-free events are data objects, so each is a single instance with a readable toString.
     */
    data object OnAudioPlayerStopped : ArticleTileEvent()
    data object OnBackPress: ArticleTileEvent()
    data class OnNewsItemClick(val articleTileData: ArticleTileUIData) : ArticleTileEvent()

}
