/*
 * Supplies Compose pieces for the article tiles screen, wrapping classic Android views through
 * AndroidView where needed. The audio host hands a transparent FrameLayout to the hosting
 * BaseActivity and relays player callbacks back to the caller. The ad row embeds a
 * JavaScript-enabled WebView whose link taps reach the caller as ad click events through
 * AdsWebViewClient. It also tracks its own touch gestures and reports through a Boolean callback
 * when horizontal movement dominates, so the parent can stop scrolling vertically.
 */
package at.apa.pdfwlclient.ui.articletiles

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.util.Consumer
import app.ui.model.ArticleListRow
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import at.apa.pdfwlclient.whitelabel.R
import kotlin.math.abs

@Composable
internal fun NoInternetSnack() {
    Text(
        text = stringResource(id = R.string.snackbar_offline_text),
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.toolbar_no_internet_background))
            .padding(4.dp),
        color = colorResource(id = R.color.toolbar_no_internet_text),
        textAlign = TextAlign.Center
    )
}

@Composable
internal fun AudioPlayerWrapper(
    modifier: Modifier = Modifier,
    onPlayerViewInflated: () -> Unit = {},
    onPlayerStopped: () -> Unit = {},
    onPlayerCollapsed: () -> Unit = {},
    onPlayerExpanded: () -> Unit = {}
) {
    // The as? cast yields null when the composition's context is not a BaseActivity; the frame
    // then stays empty and none of the player callbacks ever fire.
    val activity = LocalContext.current as? BaseActivity

    // The factory runs once per view instance, so the callbacks captured here are those from the
    // first composition and are not rewired on recomposition.
    AndroidView(
        modifier = modifier.background(Color.Transparent),
        factory = {
            FrameLayout(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(android.graphics.Color.TRANSPARENT) // transparent
                activity?.setupMinifiedPlayer(
                    this,
                    Consumer<AudioSharedMinifiedView> { sharedView ->
                        sharedView.apply {
                            // Collapse and expand handlers are set before onPlayerViewInflated
                            // runs, so a caller reacting to inflation already has them attached.
                            this.onPlayerCollapsed = onPlayerCollapsed
                            this.onPlayerExpanded = onPlayerExpanded
                        }
                        onPlayerViewInflated.invoke()
                    },
                    Runnable { onPlayerStopped.invoke() }
                )
            }
        }
    )
}

@Composable
fun AnimatedProgressBar(progress: Float) {
    // animate from the old progress to the new one
    val animatedProgress = animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(durationMillis = 500, easing = FastOutSlowInEasing)
    )
    // Progress is given as a lambda so each animation frame is read at draw time; with the empty
    // stop indicator and zero gap, the 0 to 1 value draws as one continuous bar.
    LinearProgressIndicator(
        progress = { animatedProgress.value },
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp),
        color = colorResource(R.color.download_progressbar_progress),
        trackColor = colorResource(R.color.download_progressbar_background),
        strokeCap = StrokeCap.Square,
        gapSize = 0.dp,
        drawStopIndicator = { },
    )
}

@Composable
internal fun AdsWebView(
    adsRow: ArticleListRow.AdsRow,
    onArticleTilesEvent: (ArticleTileEvent) -> Unit,
    disableParentVerticalScroll: (Boolean) -> Unit
) {
    // The URL is loaded only inside the factory, so a changed adsRow.url does not reload the page;
    // the height comes from adsRow.viewHeight in dp.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                clipToOutline = true
                // Link taps inside the ad page do not navigate here and are reported to
                // onArticleTilesEvent as ad clicks instead.
                webViewClient = AdsWebViewClient(onArticleTilesEvent)
                settings.run {
                    useWideViewPort = true
                    javaScriptEnabled = true
                }
                loadUrl(adsRow.url)
            }
        },
        modifier = Modifier
            .height(adsRow.viewHeight.dp)
            .pointerInput(Unit) {
                awaitEachGesture {
                    // Totals restart at zero for each gesture and sum absolute movement per axis
                    // over all pointers, reported after every change: 30 px right and 10 px down
                    // gives 30 > 10, so vertical scrolling is disabled; a further 40 px down makes
                    // Y 50 > 30 and re-enables it.
                    var savedTotalX = 0f
                    var savedTotalY = 0f
                    var down: Boolean = true // whether one of the finger/ action remains down or not
                    while (down) {
                        val event: PointerEvent = awaitPointerEvent() // wait for one of the current pointer event
                        event.changes.forEach { change ->
                            val previousPosition = change.previousPosition // previous position before the event occurs
                            val position = change.position // current position after the event occurs
                            savedTotalX += abs(previousPosition.x - position.x)
                            savedTotalY += abs(previousPosition.y - position.y)

                            disableParentVerticalScroll.invoke(savedTotalX > savedTotalY)
                        }
                        down = event.changes.any { p -> p.pressed }
                    }
                    // Once no pointer is pressed the loop exits and vertical scrolling is handed
                    // back, so a finished gesture does not leave the parent locked.
                    disableParentVerticalScroll.invoke(false) // if all the pointerInputChange(or finger/action) are released
                }
            }
    )
}
