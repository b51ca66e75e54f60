/*
 * Presents a PDF issue reader: it builds the page document for the PDF library, loads an issue
 * with any inserted ad pages, draws add-on icons and a debug overlay onto page canvases, and turns
 * taps into article or add-on actions. attachView must run before drawing, because it sets the
 * icon size and the paints that drawAddOns, renderDrawable and drawDebugOverlay rely on.
 * detachView clears the open-issue id and recycles the cached icon bitmaps. Page sizes from the
 * issue data are checked against the real PDF page size by isPageSizeCorrectionNeeded, once when
 * the document is built and again when a page is initialised. Issue progress and issue events
 * reach the view through two coroutine collectors started by observeIssueEvents.
 */
package app.pdfreader

import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.text.TextPaint
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.data.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import app.events.ProgressStateHolder
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import app.ui.FileUtil
import app.ui.UrlHelper
import app.util.BlockComparator
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.PDFAdPage
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import com.radaee.pdf.Document
import com.radaee.pdf.SuperDoc
import com.radaee.pdf.SuperDoc.DocInfo
import com.radaee.pdf.SuperDoc.PageInfo
import com.radaee.reader.PDFGLLayoutView
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt

class PdfReaderPresenter(

    private val dataManager: DataManager,
    private val assetsHelper: AssetSettings,
    private val preferencesHelper: AppPreferences,
    private val statsManager: StatsManager,
    private val fileUtil: FileUtil,
    private val urlHelper: UrlHelper

) : BasePresenter<PdfReaderView>() {

    companion object {
        /**
         * Maps an upper-cased add-on icon type to its index in the icon resource arrays;
         * loadAddOnIcon falls back to index 0 for null or unknown icon types.
         */
        private val defaultIconIndexes = mapOf(
            "DEFAULT" to 0,
            "ICON_1" to 1,
            "ICON_2" to 2,
            "ICON_3" to 3,
            "ICON_4" to 4,
            "ICON_5" to 5,
        )
        /**
         * Picks the icon resource array for each add-on type. A type missing here gets no icon,
         * because loadAddOnIcon leaves its cache entry empty.
         */
        private val addonIconArrays = mapOf(
            AddOn.TYPE.image to R.array.addon_icons_image,
            AddOn.TYPE.weblink to R.array.addon_icons_weblink,
            AddOn.TYPE.slideshow to R.array.addon_icons_slideshow,
            AddOn.TYPE.video to R.array.addon_icons_video
        )
    }

    /**
     * Icon edge length in pixels, read from a dimension resource in attachView. It sets the size
     * of every rendered icon bitmap and the step between neighbouring icons in drawAddOns.
     */
    private var addonSize: Int = 0
    /**
     * Read from the show-blocks setting in attachView; drawDebugOverlay draws nothing while this
     * is false.
     */
    private var addonsEnabled: Boolean = false
    private val textPaint = TextPaint()
    private val fillPaint = Paint()
    private val borderPaint = Paint()
    private var bitmapPaint = Paint()
    /**
     * drawAddOns returns at once when this value is zero, so zero turns off all add-on icons.
     */
    private val maxAddonsPerBlock: Int = assetsHelper.getAddonOverlayIconOpacity()
    /**
     * Holds rendered icons keyed by add-on type plus icon type, or by the shared key "ADVT".
     * Entries stay in the map after recycleBitmaps, so callers must check isRecycled before
     * drawing.
     */
    private val bitmapCache = mutableMapOf<String, Bitmap?>()

    /**
     * Recycles every cached bitmap but keeps the map entries; loadAddOnIcon only re-renders
     * missing (null) entries, so recycled bitmaps are still returned afterwards.
     */
    private fun recycleBitmaps() {
        bitmapCache.values.forEach {
            it?.recycle()
        }
    }

    override fun detachView() {
        super.detachView()
        // Clears the open-issue id that loadIssue stored.
        preferencesHelper.setCurrentlyOpenIssueId("")
        // After this call the cached icons are recycled; drawAddOns skips them through its
        // isRecycled check rather than drawing a recycled bitmap.
        recycleBitmaps()
    }

    /**
     * Must run before any drawing or icon loading, because addonSize and the paints are only set
     * here.
     */
    override fun attachView(view: PdfReaderView?) {
        super.attachView(view)

        addonsEnabled = preferencesHelper.getSettingsShowBlocksOnEreader()

        // addonSize keeps its earlier value, 0 at first, when the view has no context;
        // renderDrawable needs it to be positive to create a bitmap.
        view?.context?.let {
            addonSize = it.resources.getDimension(R.dimen.ereader_addon_size).toInt()
        }

        textPaint.color = Color.WHITE
        textPaint.textSize = 42f

        fillPaint.color = Color.DKGRAY

        borderPaint.strokeWidth = 2f
        borderPaint.color = Color.RED
        borderPaint.style = Paint.Style.STROKE

        // Replaces the default paint with one that filters bitmaps, so icons are smoothed when
        // drawn onto the page canvas.
        bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    }

    /**
     * Runs once a page's data may be available. It stops early if the page is not complete.
     * Otherwise it may correct the page size of the whole sub-issue, swaps in a fully loaded page
     * from the database, and replaces a preview thumbnail with the real PDF page. index selects
     * the page in currentPages and the SuperDoc; i is passed on unchanged to
     * refreshAfterPageSizeReset.
     */
    suspend fun checkPageInitialization(issueId: String, issueNr: String, superDoc: SuperDoc?, pdfLayoutView: PDFGLLayoutView?, currentPages: List<Page>, index: Int, initialisePageRange: Boolean, i: Int) {
        val isPageComplete = dataManager.localDataRepository.isPageComplete(currentPages[index].id, issueId)

        Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page) pageIndex=$index, isPageComplete=$isPageComplete")

        // Without the page's PDF on disk, neither the size check nor the thumbnail replacement can
        // read the file.
        if (!isPageComplete) {
            // when pdf_file doesnt exist yet at index, abort further actions
            return
        }

        superDoc?.let { sd ->

            var updatedPage: Page? = null
            val page = currentPages[index]

            // Only the first page of a sub-issue is measured; a correction found here is applied
            // to every page of that sub-issue at once.
            if (initialisePageRange) {
                Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization (page $issueNr) -> firstPageInSubIssue pageIndex=$index")

                val pdfPageWidth: Double
                val pdfPageHeight: Double

                // Reads the real size of the first page in this page's own PDF file. Sizes are
                // rounded up, so a width of 595.3 becomes 596.
                Document().let { pdfDoc ->
                    pdfDoc.Open(sd.getPDFPath(index), "")
                    pdfPageWidth = ceil(pdfDoc.GetPageWidth(0).toDouble())
                    pdfPageHeight = ceil(pdfDoc.GetPageHeight(0).toDouble())
                    pdfDoc.Close()
                }

                // These are the sizes the SuperDoc currently holds for this index, taken from the
                // issue data.
                val xmlPageWidth = sd.GetPageWidth(index).toInt()
                val xmlPageHeight = sd.GetPageHeight(index).toInt()

                if (isPageSizeCorrectionNeeded(issueId, pdfPageWidth, pdfPageHeight, xmlPageWidth, xmlPageHeight)) {
                    val subIssueId = page.subIssueId
                    val owningIssueId = page.owningIssueId
                    val sizeOfSubIssue = dataManager.localDataRepository.getCountOfPagesInSubIssue(subIssueId, owningIssueId).toInt()
                    // Sets the end of the index range to resize, for example index 8 with 4 pages
                    // in the sub-issue gives 12.
                    val lastPageInSubIssue = index + sizeOfSubIssue

                    // Scale the layout view uses to adjust to the new size, for example a PDF
                    // width of 600 against a data width of 1200 gives 0.5. Only the width ratio is
                    // used.
                    val factor = (pdfPageWidth / xmlPageWidth).toFloat()

                    Timber.w("PDF ($issueId) -> Presenter -> checkPageInitialization (page $issueNr) -> checkFirstPageInSubIssue -> change size of pdf pages!" +
                            " width from $xmlPageWidth to  $pdfPageWidth, height from $xmlPageHeight to $pdfPageHeight" +
                            "," + "  index: from $index to $lastPageInSubIssue (sizeOfSubIssue=$sizeOfSubIssue), factor: $factor")

                    superDoc.updateWidthAndHeightForSubIssue(issueId, index, lastPageInSubIssue, pdfPageWidth.toInt(), pdfPageHeight.toInt())
                    // The SuperDoc sizes must be updated before the layout view refreshes, since
                    // the view lays pages out from them.
                    pdfLayoutView?.refreshAfterPageSizeReset(issueId, i, factor)
                }

            }

            // A page still marked as not fully loaded is read again from the database and marked
            // loaded and complete before the view replaces it; if the database has no such page,
            // nothing is replaced.
            if (!page.isFullyLoadedInPDFReader) {
                Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page $issueNr)) pageIndex=$index is not fully loaded from database yet -> load and replace", index)
                dataManager.localDataRepository.getPageById(currentPages[index].id, issueId)?.let {
                    it.isFullyLoadedInPDFReader = true
                    it.isComplete = true
                    updatedPage = it
                }
            }

            updatedPage?.let {
                Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page $issueNr) replace pageIndex=$index")
                view?.replacePage(it)
            }

            // Thumbnail replacement needs the layout view, which redraws the current page only
            // when the swap succeeded.
            if (pdfLayoutView != null) {
                val isPreview = sd.isPreviewThumbnail(index)

                if (isPreview) {
                    sd.replaceThumbnailWithPdf(issueId, index).let {
                        Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization: replaceThumbnailWithPdf=$index: $it")

                        if (it) {
                            pdfLayoutView.PDFUpdateCurrPage(issueId, index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one DocInfo per page across all sub-issues, in order, and wraps them in a SuperDoc.
     * Each entry stores its running index in m_pstart, its PDF path and its width and height. The
     * first complete page of each sub-issue is opened to check its size. If a correction is
     * needed, the corrected size is kept for every page of that sub-issue; otherwise each page
     * uses its own size from the issue data. docWidth is only logged.
     */
    fun createSuperDocForPdfLibrary(issue: Issue, docWidth: Int): Document {

        Timber.d("PDF (${issue.id} -> Presenter -> createSuperDocForPDFLibrary with pageSize $docWidth")

        var pageIndex = 0
        var docs: MutableList<DocInfo> = mutableListOf()
        var w = 0
        var h = 0

        // w and h are shared across sub-issues, but each sub-issue's first page sets them again.
        issue.subIssueList.forEach { subIssue ->
            val path = fileUtil.issueDirectory(subIssue.owningIssueId).toString()
            var isFirstPageInSubIssue = true
            // Stays true unless the first page's PDF disagrees with the issue data. When false,
            // the corrected w and h carry over to the rest of the sub-issue.
            var updatePageSize = true

            subIssue.pageList.forEach { page ->
                var pdfPath = path + File.separator + page.directory + File.separator + page.pdf

                // A first page that is not yet complete cannot be measured, so the whole sub-issue
                // keeps the sizes from the issue data.
                if (isFirstPageInSubIssue) {
                    w = page.width?.toInt() ?: 0
                    h = page.height?.toInt() ?: 0

                    if (page.isComplete) {
                        Timber.d("PDF (${issue.id}) -> Presenter -> createSuperDocForPDFLibrary: firstPageInSubIssue (and complete)")

                        val pdfPageWidth: Double
                        val pdfPageHeight: Double

                        Document().let { pdfDoc ->
                            pdfDoc.Open(pdfPath, "")
                            pdfPageWidth = ceil(pdfDoc.GetPageWidth(0).toDouble())
                            pdfPageHeight = ceil(pdfDoc.GetPageHeight(0).toDouble())

                            // compare real page size from the PDF with width/height from the issue data
                            if (isPageSizeCorrectionNeeded(issue.id, pdfPageWidth, pdfPageHeight, w, h)) {

                                Timber.w("PDF (${issue.id}) -> Presenter -> createSuperDocForPDFLibrary -> change size of pdf pages... " +
                                        "width from $w to  $pdfPageWidth,height from $h to $pdfPageHeight")

                                // Turning this off keeps the block below from overwriting the
                                // corrected size with this page's data size.
                                updatePageSize = false
                                w = pdfPageWidth.toInt()
                                h = pdfPageHeight.toInt()

                            }
                            pdfDoc.Close()
                        }
                    }
                    isFirstPageInSubIssue = false
                }

                // Pages with no width or height in the data get 0 here.
                if (updatePageSize) {
                    w = page.width?.toInt() ?: 0
                    h = page.height?.toInt() ?: 0
                }

                DocInfo().let { docInfo ->
                    docInfo.cachePath = fileUtil.cacheDirectory().absolutePath
                    docInfo.thumbnailPath = fileUtil.issueDirectory(page.owningIssueId).toString() + File.separator + page.directory + File.separator + page.thumbnail
                    docInfo.issueId = issue.id
                    docInfo.widthThumbnail = w
                    docInfo.heightThumbnail = h
                    docInfo.isDoublePage = page.isDoublePage ?: false
                    docInfo.isMPSAdPage = page.isMPSAdPage
                    docInfo.isPreviewThumbnail = false
                    // pageIndex counts pages over the whole issue, not per sub-issue, so the first
                    // page of the second sub-issue continues the numbering.
                    docInfo.m_pstart = pageIndex

                    PageInfo().let { pageInfo ->
                        pageInfo.width = w
                        pageInfo.height = h

                        docInfo.m_pages = arrayOf(pageInfo)
                    }

                    var finalPdfPath = pdfPath
                    // Only a double page at an even overall index gets the double-page file name.
                    // The greedy regex replaces the last ".pdf", so "dir/3.pdf" becomes "dir/3"
                    // plus DOUBLEPAGE_APPENDIX plus ".pdf".
                    if (page.isDoublePage == true && pageIndex % 2 == 0) {
                        finalPdfPath = finalPdfPath.replace("(?s)(.*).pdf".toRegex(), "$1" + SuperDoc.DOUBLEPAGE_APPENDIX + ".pdf")
                    }

                    docInfo.m_path = finalPdfPath
                    docs.add(docInfo)

                    Timber.v("PDF (${issue.id}) -> Presenter -> createSuperDocForPDFLibrary: count=" + pageIndex + ", isDoublePage=" + page.isDoublePage + ", width=" + w + ", height=" + h + ", path=" + finalPdfPath)
                }
                pageIndex++
            }
        }

        // The returned SuperDoc lists entries in exactly the order the pages were visited, so its
        // indexes match positions in the issue's page lists.
        return SuperDoc(docs.toTypedArray(), false)
    }

    /**
     * Draws add-on icons over the blocks of the one or two visible pages. Block corners are
     * fractions of the page size: with width 1000, blockTopLeftX 0.25 and offsetX 100, x1 is 250 -
     * 100 = 150. On the second page, width1 is added so its icons sit to the right of the first
     * page. Icons line up along the block edge chosen by the overlay-position setting, one
     * addonSize step per icon drawn.
     */
    fun drawAddOns(c: Canvas, offsetX: Float, offsetY: Float, width1: Int, height1: Int, width2: Int, height2: Int, initialisePageRange: Boolean, currentPages: List<Page>) {
        if (maxAddonsPerBlock == 0) {
            return
        }

        // Nothing is drawn while a page range is still being initialised, since the page sizes may
        // still change.
        if (initialisePageRange) {
            return
        }

        var isDoublePage = false
        // pageCount is 1 for the first entry of currentPages and 2 for the second; it selects
        // width1/height1 or width2/height2 and the horizontal shift.
        var pageCount = 0
        currentPages.forEach { page ->
            pageCount++
            collectAddOnBlocks(page).forEach { addOnBlock ->
                var addonIndex = 1
                var lastAddOnType = ""
                for (addon in addOnBlock.addOn) {
                    // With this setting, the loop stops once one icon has been drawn for the
                    // block.
                    if (assetsHelper.isMultipleAddonsDisplayJustFirst()) {
                        if (addonIndex > 1) {
                            break
                        }
                    }
                    // handle/aggregate multiple add-ons of same type
                    if (addon.type == lastAddOnType) {
                        // Repeats of the last drawn type are skipped, so image, image, video gives
                        // one image icon and one video icon. Non-adjacent repeats such as image,
                        // video, image still get a second image icon.
                        continue
                    }
                    var icon: Bitmap? = null
                    when (addon.type) {
                        "image" -> {
                            // check if we need to transform to slideshow
                            val imageCount = addOnBlock.addOn.count { it.type == "image" }
                            val threshold = assetsHelper.getAddonTransformImageToSlideshowThreshold()

                            // A threshold of 0 turns the conversion off. With a threshold of 3 and
                            // three image add-ons, the block shows a slideshow icon instead of an
                            // image icon.
                            if (threshold != 0 && imageCount >= threshold) {
                                icon = loadAddOnIcon(AddOn.TYPE.slideshow, addon.iconType)
                                lastAddOnType = "image"
                            } else if (assetsHelper.isAddonArticleImageShowIcon()) {
                                icon = loadAddOnIcon(AddOn.TYPE.image, addon.iconType)
                                lastAddOnType = "image"
                            }
                        }
                        "slideshow" -> if (assetsHelper.isAddonArticleSlideshowShowIcon()) {
                            icon = loadAddOnIcon(AddOn.TYPE.slideshow, addon.iconType)
                            lastAddOnType = "slideshow"
                        }
                        "weblink" -> {
                            // Weblinks use a different visibility setting for news-item add-ons
                            // and for block add-ons.
                            val show: Boolean = when (addOnBlock.addonOwner) {
                                AddOnOwner.NEWSITEM -> assetsHelper.isAddonArticleWeblinkShowIcon()
                                AddOnOwner.BLOCK -> assetsHelper.isAddonBlockWeblinkShowIcon()
                            }
                            if (show) {
                                icon = loadAddOnIcon(AddOn.TYPE.weblink, addon.iconType)
                                lastAddOnType = "weblink"
                            }
                        }
                        "video" -> {
                            if (assetsHelper.isAddonArticleVideoShowIcon()) {
                                icon = loadAddOnIcon(AddOn.TYPE.video, addon.iconType)
                                lastAddOnType = "video"
                            }
                        }
                    }
                    // Add-on types not listed above, and types whose icon setting is off, leave
                    // icon null and are skipped without taking a slot.
                    icon?.let { _ ->

                        val width = if (pageCount == 1) width1 else width2
                        val height = if (pageCount == 1) height1 else height2

                        // A missing corner coordinate falls back to 0, which puts that edge at the
                        // page origin instead of failing.
                        var x1 = addOnBlock.block.blockTopLeftX?.let { offset ->
                            (offset * width).roundToInt() - offsetX.toInt()
                        } ?: 0
                        var x2 = addOnBlock.block.blockBottomRightX?.let { offset ->
                            (offset * width).roundToInt() - offsetX.toInt()
                        } ?: 0
                        var y1 = addOnBlock.block.blockTopLeftY?.let { offset ->
                            (offset * height).roundToInt() - offsetY.toInt()
                        } ?: 0
                        var y2 = addOnBlock.block.blockBottomRightY?.let { offset ->
                            (offset * height).roundToInt() - offsetY.toInt()
                        } ?: 0

                        // The shift applies only to the second page: with width1 = 1000, an x1 of
                        // 150 on the right page becomes 1150.
                        isDoublePage = pageCount == 2

                        x1 += if (isDoublePage) 0 + if (isDoublePage) width1 else 0 else 0
                        x2 += if (isDoublePage) 0 + if (isDoublePage) width1 else 0 else 0

                        val boundaryHeight = y2 - y1
                        val boundaryWidth = x2 - x1

                        // Half the icon size, used to centre an icon vertically on the block's
                        // middle line.
                        val addonIconOverlapY = addonSize / 2

                        val newX: Int
                        val newY: Int
                        run {
                            val pos = assetsHelper.getAddonOverlayIconPos()
                            // Right positions step leftwards from x2 by addonSize per slot: with
                            // x2 = 900 and addonSize 48, slot 1 is at 852 and slot 2 at 804. Left
                            // positions step rightwards from x1, starting at x1 itself.
                            when (pos) {
                                "TOP_RIGHT" -> {
                                    // top right
                                    newX = x2 - (addonSize * addonIndex)
                                    newY = y1 - 0
                                }
                                "CENTER_RIGHT" -> {
                                    // center right
                                    newX = x2 - (addonSize * addonIndex)
                                    newY = y1 + boundaryHeight / 2 - addonIconOverlapY
                                }
                                "BOTTOM_RIGHT" -> {
                                    // bottom right
                                    newX = x2 - (addonSize * addonIndex)
                                    newY = y2 - addonSize
                                }
                                "TOP_LEFT" -> {
                                    // top left
                                    newX = x1 + (addonSize * (addonIndex - 1))
                                    newY = y1
                                }
                                "CENTER_LEFT" -> {
                                    // center left
                                    newX = x1 + (addonSize * (addonIndex - 1))
                                    newY = y1 + boundaryHeight / 2 - addonIconOverlapY
                                }
                                "BOTTOM_LEFT" -> {
                                    // bottom left
                                    newX = x1 + (addonSize * (addonIndex - 1))
                                    newY = y2 - addonSize
                                }
                                "CENTER" -> {
                                    // Counts runs of consecutive equal add-on types, matching the
                                    // skipping in the outer loop, so that the row of icons can be
                                    // centred. For image, image, video the count is 2.
                                    val addOnTypeCount: Int = if (assetsHelper.isMultipleAddonsDisplayJustFirst()) {
                                        1
                                    } else {
                                        var tmpType: String = ""
                                        var i2 = 0
                                        for (tmpAddOn in addOnBlock.addOn) {
                                            if (tmpAddOn.type == tmpType) {
                                                continue
                                            } else {
                                                tmpType = tmpAddOn.type.toString()
                                            }
                                            i2++
                                        }
                                        i2
                                    }
                                    // center horizontal
                                    newX = (x1 + boundaryWidth / 2.0 - (addonIndex * addonSize).toDouble() + addOnTypeCount / 2.0 * addonSize.toDouble()).toInt()
                                    newY = (y1 + boundaryHeight / 2.0 - addonSize / 2.0).toInt()
                                }
                                else -> {
                                    // An unknown position setting draws the icon at the canvas
                                    // origin.
                                    newX = 0
                                    newY = 0
                                }
                            }
                        }
                        // if bitmap is already recycled, don't draw it
                        if (!icon.isRecycled) {
                            c.drawBitmap(icon, newX.toFloat(), newY.toFloat(), bitmapPaint)
                        }

                        // Only drawn icons advance the slot; an icon skipped because it was
                        // recycled still advances it.
                        addonIndex++
                    }
                }

            }
        }

    }

    /**
     * Debug drawing, active only when the show-blocks setting was on at attachView. For each
     * visible page it draws a label with the page id, number and issue, and outlines every block
     * with its assigned news item and type. Block coordinates use the same fraction-times-size
     * mapping as drawAddOns, but here they must be non-null because of !!.
     */
    fun drawDebugOverlay(c: Canvas, offsetX: Float, offsetY: Float, width1: Int, height1: Int, width2: Int, height2: Int, currentPages: List<Page?>) {
        if (addonsEnabled) {
            var pageCount = 0
            currentPages.forEach { page ->
                pageCount++
                page?.let {
                    // render page number
                    val pageNrText = "page=${page.id}, nr=${page.number}, issue=${page.owningIssueId}"
                    // The second page's label is right-aligned to the canvas edge, so its x is the
                    // canvas width minus the text width.
                    if (pageCount == 2) {
                        val x = c.width - textPaint.measureText(pageNrText)
                        c.drawRect(measureLabelRect(x - 10, 35f, pageNrText, textPaint), fillPaint)
                        c.drawText(pageNrText, x - 5, 35f, textPaint)
                    } else {
                        c.drawRect(measureLabelRect(5f, 35f, pageNrText, textPaint), fillPaint)
                        c.drawText(pageNrText, 5f, 35f, textPaint)
                    }

                    val width = if (pageCount == 1) width1 else width2
                    val height = if (pageCount == 1) height1 else height2
                    page.blockList.forEach { newsItemRect ->
                        var x1 = (newsItemRect.blockTopLeftX!! * width.toFloat()).roundToInt() - offsetX.toInt() + if (pageCount == 2) width1 else 0
                        var x2 = (newsItemRect.blockBottomRightX!! * width.toFloat()).roundToInt() - offsetX.toInt() + if (pageCount == 2) width1 else 0
                        var y1 = (newsItemRect.blockTopLeftY!! * height.toFloat()).roundToInt() - offsetY.toInt()
                        var y2 = (newsItemRect.blockBottomRightY!! * height.toFloat()).roundToInt() - offsetY.toInt()
                        c.drawRect(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat(), borderPaint)

                        // Labels go 46 and 96 pixels below the block's top edge, so the news item
                        // line and the type line do not overlap at text size 42.
                        val assignedNewsItem = newsItemRect.assignedNewsItem
                        if (assignedNewsItem != null) {
                            val title = assignedNewsItem
                            val labelX = x1 + 5
                            val labelY = y1 + 46
                            c.drawRect(measureLabelRect(labelX.toFloat(), labelY.toFloat(), title, textPaint), fillPaint)
                            c.drawText(title, labelX.toFloat(), labelY.toFloat(), textPaint)
                        }

                        val type = newsItemRect.type
                        if (type != null) {
                            val labelX = x1 + 5
                            c.drawRect(measureLabelRect(labelX.toFloat(), (y1 + 96).toFloat(), type, textPaint), fillPaint)
                            c.drawText(type, labelX.toFloat(), y1.toFloat() + 96f, textPaint)
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts two collectors, each in its own Main-dispatcher CoroutineScope, registered under
     * separate names with the BasePresenter job registry.
     */
    fun observeIssueEvents(issueId: String) {
        registerJob("ProgressState") {
            launchProgressStateCollector(issueId, this)
        }
        registerJob("IssueEvent") {
            launchIssueEventCollector(issueId, this)
        }
    }

    /**
     * Fetches the full issue and shows it, inserting ad pages only when the pdfAdContent feature
     * is on and no maintenance URL is set. The issue id is stored as currently open before the
     * fetch, and detachView clears it again. A failed ad request still shows the issue, just
     * without ads.
     */
    suspend fun loadIssue(issueId: String) {

        val maintenanceActive = preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()

        val applicationFeatures = dataManager.localDataRepository.getApplicationFeatures()
        val pdfAdContentActive = applicationFeatures?.pdfAdContent == true

        Timber.d("PDF ($issueId) -> Presenter -> loadIssue(issueId: $issueId), pdfAdContent=$pdfAdContentActive, maintenanceActive=$maintenanceActive")

        view?.showProgressBar()
        // The id is stored even if the fetch below returns null.
        preferencesHelper.setCurrentlyOpenIssueId(issueId)

        val issue = dataManager.localDataRepository.fetchFullIssue(issueId)

        if (issue == null) {
            Timber.w("PDF ($issueId) -> Presenter -> loadIssue issue=null")
            view?.hideProgressBar()
            view?.showErrorMessageResource(R.string.pdf_viewer_error_open_pdf)
            return
        }

        if (!pdfAdContentActive || maintenanceActive) {
            Timber.d("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages (pdfAdContent=$pdfAdContentActive)")
            view?.hideProgressBar()
            view?.showIssue(issue, null)
            return
        }

        // Ad positions are turned into insertion indexes for addAdPagesToIssue. When two ads share
        // a position, every later ad moves one further, so positions 3, 3, 5 become indexes 3, 4
        // and 6.
        when (val result = dataManager.loadAdContent(issueId)) {
            is RemoteResult.Success -> {

                val adContentInfo = result.data

                var posOffset = 0
                var pagePos = 0
                val adPages = mutableListOf<PDFAdPage>()
                adContentInfo.pages.forEach { page ->
                    if (pagePos == page.pos) posOffset += 1
                    pagePos = page.pos

                    // first throws NoSuchElementException if no campaign has this page's
                    // campaignId, which ends the whole load.
                    val campaign = adContentInfo.campaigns.first { it.id == page.campaignId }
                    PDFAdPage(
                        campaign.id,
                        campaign.providerId,
                        campaign.contentTtl,
                        campaign.startDate,
                        campaign.endDate,
                        campaign.contentType,
                        page.pos + posOffset,
                        page.statsId,
                        page.url
                    ).let {
                        adPages.add(it)
                    }
                }

                // The issue model is changed before it is shown, so the view receives pages that
                // already include the ads.
                if (adPages.isNotEmpty()) {
                    Timber.d("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} with adPages=$adPages")
                    addAdPagesToIssue(issue, adPages)
                    view?.showIssue(issue, adPages)
                } else {
                    Timber.d("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages (empty adContentInfo.pages)")
                    view?.showIssue(issue, null)
                }
            }

            is RemoteResult.Failure -> {
                val requestException = result.error
                Timber.e(requestException, "PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages due to error=${requestException.message}")
                view?.hideProgressBar()
                view?.showIssue(issue, null)
            }
        }
    }

    /**
     * Resolves a tap on the visible page or page pair. It checks only the page on the tapped side
     * and looks for a block containing the tap point. A found block opens its news item, or a
     * weblink add-on if the block has no news item. A tap carrying an annotation URI opens that
     * link instead. The progress bar is hidden unless a block was found, in which case openArticle
     * is called.
     */
    suspend fun onBlankTapped(
        issueId: String,
        currentPages: List<Page?>,
        clickOnRightPage: Boolean,
        positionX: Float,
        positionY: Float,
        pageWidth: Int,
        pageHeight: Int,
        pureEpaper: Boolean,
        newsItemCount: Int?,
        annotationURI: String?
    ) {
        Timber.d("PDF ($issueId) -> Presenter -> OnPDFBlankTapped clickOnRightPage=$clickOnRightPage, x=$positionX, y=$positionY, " +
                "width=$pageWidth, height=$pageHeight, isPureEPaperEnabled=$pureEpaper, newsItemCount=$newsItemCount, annotationURI=$annotationURI, currentPages=$currentPages")

        // Taps are ignored in pure e-paper mode.
        if (pureEpaper) {
            view?.hideProgressBar()
            return
        }

        var blockFound = false
        for ((pageIndex, page) in currentPages.withIndex()) {
            if (page == null) {
                continue
            }
            Timber.d("PDF ($issueId) -> OnPDFBlankTapped index=$pageIndex and page=${page.number}")

            // Index 0 is the left page and index 1 the right page; the page on the untapped side
            // is skipped.
            if ((clickOnRightPage && pageIndex == 0) || (!clickOnRightPage && pageIndex == 1)) {
                Timber.w("PDF ($issueId) -> this click concerns the other page (clickOnRightPage=$clickOnRightPage but index=$pageIndex)")
                continue
            } else {
                Timber.d("PDF ($issueId) -> this click concerns this page (clickOnRightPage=$clickOnRightPage and index=$pageIndex)")
            }

            // check for weblink addon
            if (!annotationURI.isNullOrEmpty()) {
                Timber.i("PDF ($issueId) -> Presenter -> annotationURI found ($annotationURI)")
                openAddonWeblink(annotationURI, page)
                // The link is opened for the first page that passes the side check. blockFound
                // stays false, so the progress bar is hidden at the end.
                break
            }

            // Block data of an incomplete page cannot be trusted, so the tap goes on to the next
            // page.
            if (!page.isComplete) {
                view?.hideProgressBar()
                continue
            }

            // load blockList from DB if not there
            if (page.blockList.isNullOrEmpty()) {
                page.blockList = dataManager.localDataRepository.getBlockListForPage(page.id, page.owningIssueId)
            }

            // With no blocks even after the database lookup, an error is shown unless the caller
            // reports zero news items, in which case the tap is silently ignored.
            if (annotationURI == null && page.blockList.isNullOrEmpty()) {
                if (newsItemCount == null || newsItemCount != 0) {
                    view?.showErrorMessageResource(R.string.pdf_viewer_openarticlereader_no_newsitems)
                }
                continue
            }

            // find newsItem for the clicked block layout entry
            for (block in page.blockList) {
                val point = Point().apply {
                    x = positionX.toInt()
                    y = positionY.toInt()
                    // adjust point for second page
                    if (pageIndex == 1 && x > pageWidth) {
                        // Tap positions on the right page arrive in pair coordinates, so x = 1300
                        // with pageWidth 1000 becomes 300 on that page.
                        x -= pageWidth
                    }
                }

                // blockFound is overwritten for each block, so after the loop it is true only when
                // the loop stopped on a hit.
                blockFound = block.pointInPosition(point, pageWidth, pageHeight)
                Timber.i(("PDF ($issueId) -> clickedBlockFound=$blockFound, width: $pageWidth height: $pageHeight point: $point"))

                if (blockFound) {
                    val assignedNewsItem = block.assignedNewsItem
                    if (assignedNewsItem != null) {
                        Timber.i("PDF ($issueId) -> Presenter -> block.getAssignedNewsItem=$assignedNewsItem")
                        view?.openNewsItem(page.owningIssueId, assignedNewsItem)
                    } else {
                        // check for addon-weblink or no newsItem at all
                        if (block.addOnList.isNotEmpty() && block.addOnList[0].type == "weblink") {
                            view?.openAddOn(block.addOnList[0], page)
                        }
                    }
                    // The first matching block wins even if blocks overlap.
                    break
                }
            }
            if (blockFound) {
                break
            }
        }

        // openArticle is called for any found block, including one that opened an add-on or had
        // nothing to open.
        if (blockFound) {
            view?.openArticle()
        } else {
            view?.hideProgressBar()
        }
    }

    /**
     * Inserts one placeholder page per ad into the first sub-issue's page list, in list order, at
     * each ad's pageIndex. Indexes from loadIssue already count earlier insertions. An index past
     * the end of the list makes add throw IndexOutOfBoundsException. The new pages take the
     * issue's width and height and are flagged as ad pages with their content URL.
     */
    private fun addAdPagesToIssue(issue: Issue, adPages: List<PDFAdPage>) {
        Timber.d("PDF (${issue.id}) -> Presenter -> loadIssue addPDFAdsToIssueModel")

        val subIssue = issue.subIssueList.first()
        val pages = subIssue.pageList.toMutableList()

        adPages.forEach {
            // Without a stats id, the page id is built from campaign and index, for example
            // campaign c7 at index 4 gives "c7_4".
            val id = it.statsId ?: "${it.campaignId}_${it.pageIndex}"
            val newPage = Page(
                id,
                issue.id,
                null,
                null,
                null,
                null,
                false,
                null,
                0,
                null,
                issue.width,
                issue.height,
                null,
                null,
                null,
                true,
                null,
                subIssue.id).apply {
                isMPSAdPage = true
                mpsAdPageUrl = it.url
            }
            pages.add(it.pageIndex, newPage)
        }

        // The list is replaced rather than changed in place, so the sub-issue keeps the list that
        // includes the ads.
        subIssue.pageList = pages
    }

    /**
     * Returns the cached icon bitmap for an add-on, rendering it on first use. "NONE" gives no
     * icon. "ADVT" gives one shared icon for every add-on type. Other values are keyed by type
     * name plus the upper-cased icon type, for example a video add-on with "icon_2" uses key
     * "videoICON_2" and index 2 of the video array. The result is null when there is no view
     * context.
     */
    private fun loadAddOnIcon(type: AddOn.TYPE, iconType: String?): Bitmap? {
        var typedArray: TypedArray? = null

        if (iconType?.uppercase(Locale.ROOT) == "NONE") {
            return null
        }

        if (iconType?.uppercase(Locale.ROOT) == "ADVT") {
            var rVal = bitmapCache["ADVT"]
            if (rVal == null) {
                rVal = renderDrawable(R.drawable.ic_addon_advertisement)
                bitmapCache["ADVT"] = rVal
            }
            return rVal
        }

        // The key is composed by the type and the icon type.
        val key = type.name + (iconType?.uppercase(Locale.ROOT) ?: "DEFAULT")
        // A missing or null entry is rendered again, so an icon that failed because there was no
        // context is retried on the next draw.
        if (bitmapCache[key] == null) {
            val context = view?.context

            context?.let { cont ->
                typedArray = cont.resources.obtainTypedArray(addonIconArrays[type] ?: return@let)

                // Null and unrecognised icon types both use index 0 of the array.
                val iconIndex = defaultIconIndexes[iconType?.uppercase(Locale.ROOT) ?: "DEFAULT"] ?: 0
                typedArray?.let {
                    bitmapCache[key] = renderDrawable(it.getResourceId(iconIndex, 0))
                    // The TypedArray is recycled right after use, because it is a pooled resource.
                    it.recycle()
                }
            }
        }
        return bitmapCache[key]
    }

    /**
     * Rasterises a drawable resource into a square ARGB bitmap of addonSize pixels. It returns
     * null without a view context or when the drawable cannot be loaded. addonSize must be
     * positive, because createBitmap throws for a zero size.
     */
    private fun renderDrawable(drawableResId: Int): Bitmap? {
        view?.context?.let {
            // Turns on AppCompat loading of vector drawables from resources, which some icon
            // resources may need.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

            ContextCompat.getDrawable(it, drawableResId)?.let { drawable ->
                val bitmap = Bitmap.createBitmap(addonSize, addonSize, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)

                return bitmap
            }
        }
        return null
    }

    /**
     * Pairs blocks with the add-ons drawn on them. A news item with add-ons is drawn on one of its
     * assigned blocks: the last one after sorting with BlockComparator, and it brings all of its
     * add-ons. A news item with no assigned block is left out. A block without a news item
     * contributes only its first add-on.
     */
    private fun collectAddOnBlocks(page: Page): MutableList<BlocksWithAddons> {
        val result = mutableListOf<BlocksWithAddons>()
        page.newsItemList.forEach { newsItem ->
            // collect add-ons linked to this news item
            if (newsItem.addOnList.isNotEmpty()) {

                // find most suitable block for this news item
                val associatedBlocks = page.blockList.filter {
                    newsItem.id == it.assignedNewsItem
                }.toMutableList()
                if (associatedBlocks.isNotEmpty()) {
                    associatedBlocks.sortWith(BlockComparator())

                    // pick the last block in sort order
                    val block = associatedBlocks[associatedBlocks.size - 1]
                    APAWlApp.getInstance()

                    result.add(BlocksWithAddons(AddOnOwner.NEWSITEM, block, newsItem.addOnList))
                }
            }
        }

        // collect add-ons linked to a specific block (it must not have an assigned news item)
        page.blockList.filter { it.assignedNewsItem == null && it.addOnList.isNotEmpty() }.forEach { block ->
            result.add(BlocksWithAddons(AddOnOwner.BLOCK, block, listOf(block.addOnList[0])))
        }

        // News-item entries come first, then block-only entries, which is the order drawAddOns
        // draws them in.
        return result
    }

    /**
     * Builds a background rectangle for a text label whose baseline is at y. It spans from 5
     * pixels left of x to 10 pixels past the text width, and from the font's top to its bottom
     * metric; top is negative, so the rectangle reaches above the baseline.
     */
    private fun measureLabelRect(x: Float, y: Float, text: String, textPaint: TextPaint): Rect {
        val fontMetrics = textPaint.fontMetrics
        return Rect((x - 5).toInt(), (y + fontMetrics.top).toInt(), (x + textPaint.measureText(text) + 10).toInt(), (y + fontMetrics.bottom).toInt())
    }

    /**
     * Opens the URL in the in-app browser and records a weblink-open stats event for the page and
     * its issue.
     */
    private fun openAddonWeblink(url: String, page: Page) {
        urlHelper.openFileInInAppBrowser(view?.context, url, false)
        statsManager.trackEvent(
            PageStatsWrapper(
                StatsEvent.PageOpenAddonWeblink,
                issueId = page.owningIssueId,
                leftPageId = page.id,
                url = url
            )
        )
    }

    /**
     * Forwards progress for this issue to the view on the main thread; updates without an entry
     * for the issue are ignored, and a null state shows 0.
     */
    private fun launchProgressStateCollector(issueId: String, scope: PdfReaderPresenter) = CoroutineScope(Dispatchers.Main).launch {
        ProgressStateHolder.progressStates.filterNotNull().collect { update ->

            if (update.states.containsKey(issueId)) {
                val progressState = update.states[issueId]
                scope.view?.setProgress(progressState?.progress ?: 0F)
            }
        }
    }

    /**
     * PDF download failures and page-ready events are passed to the view for any issue, but a
     * close event only closes the view when its issue id matches. Other event types are ignored.
     */
    private fun launchIssueEventCollector(issueId: String, scope: PdfReaderPresenter) = CoroutineScope(Dispatchers.Main).launch {
        IssueEventBus.events.collect { event ->

            when (event) {
                is IssueEvent.PdfDownloadFailed -> {
                    Timber.d("PDF ($issueId) -> Presenter -> IssueEvent -> collect PDFDownloadFailed event: $event")
                    scope.view?.showPdfDownloadFailed()
                }
                is IssueEvent.PageReady -> {
                    Timber.d("PDF ($issueId) -> Presenter -> IssueEvent -> collect PageReady event: $event")
                    scope.view?.onPageReady(event.pageId)
                }
                is IssueEvent.CloseIssue -> {
                    Timber.d("PDF ($issueId) -> Presenter -> IssueEvent -> collect CloseIssue event:$event")
                    if (issueId == event.issueId) {
                        scope.view?.close()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Reports a mismatch only when both PDF dimensions are more than 10 units smaller, or both
     * more than 10 larger, than the data sizes. A PDF of 600 by 800 against data of 1200 by 1600
     * gives true; 1195 by 1595 against 1200 by 1600 gives false. A PDF size of 1 or less never
     * triggers a correction.
     */
    private fun isPageSizeCorrectionNeeded(issueId: String, pdfPageWidth: Double, pdfPageHeight: Double, xmlPageWidth: Int, xmlPageHeight: Int): Boolean {
        val deviation = 10
        val isPageSizeCorrectionNeeded = pdfPageWidth > 1 && pdfPageHeight > 1 &&
                (pdfPageWidth + deviation < xmlPageWidth && pdfPageHeight + deviation < xmlPageHeight
                        || pdfPageWidth - deviation > xmlPageWidth && pdfPageHeight - deviation > xmlPageHeight)

        Timber.d("PDF ($issueId) -> Presenter -> isPageSizeCorrectionNeeded=$isPageSizeCorrectionNeeded, pdfWidth: $pdfPageWidth, pdfHeight: $pdfPageHeight, xmlWidth: $xmlPageWidth xmlHeight: $xmlPageHeight")

        return isPageSizeCorrectionNeeded
    }

    /**
     * Decides which visibility setting drawAddOns applies to a weblink add-on.
     */
    private enum class AddOnOwner {
        // the add-on belongs to a news item
        NEWSITEM,

        // the add-on belongs directly to a block (no news item available)
        BLOCK
    }

    /**
     * One block with the add-ons that drawAddOns places on it, together with whether they came
     * from a news item or from the block itself.
     */
    private data class BlocksWithAddons(
        val addonOwner: AddOnOwner,
        val block: Block,
        val addOn: List<AddOn>
    )
}
