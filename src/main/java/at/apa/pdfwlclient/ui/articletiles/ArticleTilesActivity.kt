/*
 * Shows a Compose screen of article tiles for one issue, whose id comes from the "issueId" intent
 * extra. onCreate injects dependencies, builds the view model, starts loading the issue and its
 * tiles, then collects four view model flows into ArticleTileScreen. User actions from the screen
 * come back through handleEvent, which opens readers, URLs or closes the screen. Connectivity
 * callbacks switch the loading flag, and onResume logs a stats event and refreshes access state.
 */
package at.apa.pdfwlclient.ui.articletiles

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanType
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import app.issueopen.CallingSource
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.ui.UrlHelper

class ArticleTilesActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: ArticleTilesViewModel

    /**
     * Stays empty when the intent has no extra, and that empty id is still passed to both loads
     * and to the PDF reader.
     */
    private var issueId: String = ""

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Turns the refresh indicator on when the connection returns and off when it is lost,
        // through the loading flow the screen reads as isRefreshing.
        viewModel.setLoading(true)
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        viewModel.setLoading(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        issueId = intent.getStringExtra("issueId") ?: ""

        // Must run before the next line, because viewModelFactory is lateinit and is only assigned
        // by this injection.
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(ArticleTilesViewModel::class)
        // Inverted below, since loadIssueTiles takes a phone flag rather than a tablet flag.
        val isTablet = resources.getBoolean(R.bool.isTablet)

        // load the issue for this specific issueId
        viewModel.loadIssue(issueId)

        // now lets load the tiles for the issue and pass in whether this is a phone to adjust the data
        viewModel.loadIssueTiles(issueId, !isTablet)

        // Each collectAsState recomposes the screen when its flow emits; the error flow is passed
        // in the isLoadingMore position.
        setContent {
            val uiState by viewModel.getTilesFlow().collectAsState()
            val progress by viewModel.progressFlow.collectAsState()
            val isRefreshing by viewModel.loadingFlow.collectAsState()
            val isLoadingMore by viewModel.showErrorFlow.collectAsState()

            ArticleTileScreen(isRefreshing,
                progress,
                isLoadingMore,
                uiState,
                { handleEvent(it) })
        }

        // The view model decides whether the help sheet appears; the lambda only runs when it
        // does.
        viewModel.showQuadaVanOnce { showQuadaVan() }
    }

    private fun showQuadaVan() {
        val dia = QuadaVanBottomSheetFragment.create(QuadaVanType.QUADAVAN_ARTICLETILES_HELP)
        dia.showDialog(this@ArticleTilesActivity.supportFragmentManager, "ArticleTilesActivity")
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a reader logs the event again.
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.ArticleTiles))
        viewModel.refreshAccessState()
    }

    private fun handleEvent(event: ArticleTileEvent) {
        when (event) {
            ArticleTileEvent.OnBackPress -> finish()

            is ArticleTileEvent.OnNewsItemClick -> startActivity(
                ArticleReaderActivity.buildIntent(
                    this,
                    event.articleTileData.issueId,
                    event.articleTileData.id,
                    false,
                    false,
                    CallingSource.ArticleTiles,
                    true
                )
            )

            is ArticleTileEvent.OnPdfIssueClick -> {
                // Uses this screen's issueId rather than one from the event, then finishes so back
                // from the PDF reader skips the tiles.
                startActivity(PDFReaderActivity.buildIntent(this, issueId, event.pageId, -1))
                this.finish()
            }

            is ArticleTileEvent.OnAdClick -> urlHelper.openUrl(this, event.url)
            // Stopping the audio player clears the shown error.
            ArticleTileEvent.OnAudioPlayerStopped -> viewModel.hideError()
        }
    }
}
