/*
 * Turns downloaded XML for one loadable item into database rows and notifies listeners through
 * IssueEventBus. processLoadable is the entry point and branches on the item's type string. An
 * issue item parses the issue XML into a full tree, then parses each sub-issue's article tiles,
 * section and page XMLs, copying parent ids downward before saving the whole issue. Page and
 * section items reload a row saved earlier, fill it from that item's own XML and mark it complete.
 * A sub_issue item stores its XML path and marks the sub-issue's first page ready, and each step
 * is timed with TimingTracker splits keyed by issue id and item id.
 */
package app.download

import android.text.TextUtils
import app.data.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import entity.LoadableItem
import logging.Logger
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.ProgressStage
import app.ui.TimingTracker
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.ArticleTilesGroup
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import java.io.File
import java.util.Date

/**
 * Parses downloaded issue, article tiles, section and page XML files
 * and stores the results in the database.
 */
class LoadableItemParser(
    private val dataManager: DataManager,
    private val deviceHelper: DeviceHelper,
    private val dateUtil: DateUtil,
    private val issueParser: IssueXmlParser
) {

    /**
     * Joined with a sub-issue id to form the article tiles file name, e.g. sub-issue "s1" reads
     * "articleTiles_s1.xml".
     */
    private val articleTilesPrefix = "articleTiles_"

    /** Lazy-loaded device UDID for {UDID} URL placeholders. */
    private val udid: String by lazy { deviceHelper.deviceUdid }

    /**
     * Resolves path against the receiver directory; the string-built paths below produce the same
     * destination/dir/file layout.
     */
    private fun File.resolveFile(path: String): File = File(this, path)

    /** Replaces the {UDID} placeholder in an add-on URL with the actual device UDID. */
    private fun replaceUdidPlaceholder(addOn: AddOn) {
        // Because udid is lazy, the device id is read only the first time a URL actually contains
        // the placeholder.
        val url = addOn.url
        // A null URL or one without the placeholder is left unchanged; replace swaps every
        // occurrence, not just the first.
        if (url != null && url.contains("{UDID}")) {
            addOn.url = url.replace("{UDID}", udid)
        }
    }

    // ---- Issue parsing ----

    private fun parseIssueXml(xmlFile: File): Issue? {
        Logger.d("parse -> parseIssueXml: ${xmlFile.name}")
        // A missing file yields null, which makes processLoadable skip the save and log a warning;
        // exceptions thrown by the parser are not caught here and leave processLoadable.
        if (!xmlFile.exists()) {
            return null
        }
        return issueParser.parseIssueFile(xmlFile)
    }

    private fun parseArticleTiles(articleTilesXml: File, subIssueId: String, issueId: String): List<ArticleTilesGroup> {
        Logger.d("parse -> parseArticleTilesXml: ${articleTilesXml.name}")
        return issueParser.parseArticleTiles(articleTilesXml, subIssueId, issueId)
    }

    private fun parseIssueItem(
        item: LoadableItem,
        issueId: String,
        directory: String,
        destination: File
    ): Issue? {
        Logger.d("parse -> parseIssueItem ${item.groupId}, destination: $destination")
        // directory is the item's xmlFilePath, resolved relative to destination.
        val issue = parseIssueXml(destination.resolveFile(directory)) ?: return null
        // The group id (the issue id) replaces the id from the XML before the loop below copies issue.id into
        // every sub-issue, section and page, so this must stay first.
        issue.id = item.groupId

        // Each sub-issue is processed independently, so a missing or broken file for one sub-issue
        // does not stop the others.
        for (subIssue in issue.subIssueList) {
            subIssue.owningIssueId = issue.id
            subIssue.thumbnailUrl = item.thumbnailUrl

            // Parse ArticleTiles
            val relativeArticleTilesXmlPath = subIssue.directory + File.separator + articleTilesPrefix + subIssue.id + ".xml"
            // Example: destination "/dl", sub-issue directory "d", id "s1" gives
            // "/dl/d/articleTiles_s1.xml".
            val articleTilesXml = File("$destination${File.separator}$relativeArticleTilesXmlPath")
            Logger.d("parse -> parseArticleTilesXml: articleTilesXml: $articleTilesXml")

            // A missing tile file is only logged, so the sub-issue keeps whatever articleTiles the
            // issue parser gave it; a parse exception is logged and the loop continues.
            if (articleTilesXml.exists()) {
                try {
                    subIssue.articleTiles = parseArticleTiles(articleTilesXml, subIssue.id, subIssue.owningIssueId)
                    for (articleTiles in subIssue.articleTiles) {
                        Logger.d("parse -> parseArticleTilesXml: articleTiles: $articleTiles with ${articleTiles.articleTilesItems}")
                    }
                } catch (e: Exception) {
                    Logger.e(e, "parse -> ArticleTiles not parsed: ${subIssue.id}: ${e.message}")
                }
            } else {
                Logger.w("parse -> ArticleTiles not parsable yet: ${subIssue.id}")
            }

            // Parse Sections
            for (section in subIssue.sectionList) {
                section.owningIssueId = issue.id
                section.subIssueId = subIssue.id
                // Sections always take the sub-issue's directory, overriding any parsed value,
                // whereas pages below keep their own directory when it is set.
                section.directory = subIssue.directory

                val relativeSectionXmlPath = subIssue.directory + File.separator + section.sectionXml
                val sectionXmlFile = File("$destination${File.separator}$relativeSectionXmlPath")
                // Same handling as the tiles: missing section files are logged and skipped, and
                // parse failures are caught per section.
                if (sectionXmlFile.exists()) {
                    try {
                        parseSectionXml(sectionXmlFile)?.let { parsedSection ->
                            applySectionData(section, parsedSection)
                        }
                    } catch (e: Exception) {
                        Logger.e(e, "parse -> Section not parsed: ${section.id}: ${e.message}")
                    }
                } else {
                    Logger.w("parse -> Section not parsable yet: ${section.id}")
                }
            }

            // Parse Pages
            for (page in subIssue.pageList) {
                page.owningIssueId = issue.id
                page.subIssueId = subIssue.id
                // Only a null or empty page directory falls back to the sub-issue's directory, so
                // a page can live in a different folder.
                if (page.directory.isNullOrEmpty()) {
                    page.directory = subIssue.directory
                }
                // Example: destination "/dl", directory "d", pageXml "p1.xml" gives
                // "/dl/d/p1.xml".
                val pageXmlFile = File("$destination${File.separator}${page.directory}${File.separator}${page.pageXml}")
                if (pageXmlFile.exists()) {
                    try {
                        parsePageXml(pageXmlFile)?.let { parsedPage ->
                            applyPageData(page, parsedPage)
                        }
                    } catch (e: Exception) {
                        Logger.e(e, "parse -> Page not parsed: ${page.id}: ${e.message}")
                    }
                } else {
                    Logger.w("parse -> Page not parsable yet: ${page.id}")
                }
            }

            // Older issues carry no issue date; read it from the directory name instead
            if (subIssue.issueDate == null) {
                Logger.d("parse -> old issue, issuedate == null")
                val dir = subIssue.directory
                if (dir != null) {
                    // Takes up to eight characters after the first underscore, e.g.
                    // "ed_12345678_x" gives start 2 and substring(3, 11) = "12345678"; with no
                    // underscore start is -1, so the scan begins at index 0. Non-digit text leaves
                    // issueDate null.
                    val start = dir.indexOf("_")
                    val dateDigits = dir.substring(start + 1, minOf(start + 9, dir.length))
                    if (TextUtils.isDigitsOnly(dateDigits)) {
                        subIssue.issueDate = dateUtil.parseIssueDate(dateDigits)
                        Logger.d("parse -> old issue, issuedate == null -> directory=$dir, subIssue.issueDate=${subIssue.issueDate}")
                    }
                }
            }

            // Null is normalized to an empty string, and a missing content type defaults to "PDF".
            if (subIssue.mutationShortcut.isNullOrEmpty()) {
                subIssue.mutationShortcut = ""
            }

            if (subIssue.contentType.isNullOrEmpty()) {
                subIssue.contentType = "PDF"
            }
        }

        // These issue-level values come from the loadable item's metadata and overwrite anything
        // the issue XML set.
        issue.isReadable = true
        issue.saveDate = Date()
        issue.banderoleUrl = item.banderoleUrl
        issue.width = item.width
        issue.height = item.height
        issue.bezugsArt = item.bezugsArt
        issue.statsId = item.statsId
        issue.newsItemCount = item.newsItemCount
        issue.pageCount = item.pageCount
        issue.hasArticleTiles = item.hasArticleTiles
        issue.issueInfo = item.issueInfo

        // An issue without sub-issues skips this step; otherwise only the first sub-issue records
        // the XML path, and its first page and section are flagged complete before the save.
        val firstSubIssue = issue.subIssueList.firstOrNull()
        if (firstSubIssue != null) {
            firstSubIssue.pathOfIssueXml = directory
            firstSubIssue.pageList.firstOrNull()?.isComplete = true
            firstSubIssue.sectionList.firstOrNull()?.isComplete = true
        }

        // Closes the Parsing split opened in processLoadable; this line is reached only when the
        // issue XML was found and parsed.
        TimingTracker.endSplit(ProgressStage.Parsing, issueId, item.itemId)
        return issue
    }

    // ---- Page parsing ----

    private suspend fun parsePage(pageId: String, issueId: String, destination: File): Page? {
        Logger.d("parse -> parsePage $pageId ($issueId)")
        // The page is reloaded from the database, so its directory and pageXml come from the
        // stored row; a missing row is logged and null is returned, which processLoadable treats
        // as failure.
        val page = dataManager.localDataRepository.getPageById(pageId, issueId)
        page?.let {
            val xmlFile = destination.resolveFile("${page.directory}${File.separator}${page.pageXml}")
            if (xmlFile.exists()) {
                parsePageXml(xmlFile)?.let { parsedPage ->
                    applyPageData(page, parsedPage)
                }
            } else {
                Logger.w("parse -> parsePage ($pageId ($issueId)) file does not exist: $xmlFile")
            }
        } ?: Logger.w("parse -> parsePage ($pageId ($issueId)): db returned null")
        // The Parsing split is closed whether or not the row or its XML file existed.
        TimingTracker.endSplit(ProgressStage.Parsing, issueId, pageId)
        return page
    }

    private fun parsePageXml(xmlFile: File): Page? {
        Logger.d("parse -> parsePageXml: ${xmlFile.name}")
        return issueParser.parsePageFile(xmlFile)
    }

    // ---- Section parsing ----

    private suspend fun parseSection(sectionId: String, issueId: String, destination: File): Section? {
        Logger.d("parse -> parseSection $sectionId ($issueId)")
        // Mirrors parsePage: the stored row supplies directory and sectionXml, and a null row is
        // returned as failure.
        val section = dataManager.localDataRepository.getSectionById(sectionId, issueId)
        section?.let {
            val xmlFile = destination.resolveFile("${section.directory}${File.separator}${section.sectionXml}")
            if (xmlFile.exists()) {
                parseSectionXml(xmlFile)?.let { parsedSection ->
                    applySectionData(section, parsedSection)
                }
            } else {
                Logger.w("parse -> parsePage ($sectionId ($issueId)) file does not exist: $xmlFile")
            }
        } ?: Logger.w("parse -> parseSection ($sectionId ($issueId)): db returned null")
        TimingTracker.endSplit(ProgressStage.Parsing, issueId, sectionId)
        return section
    }

    private fun parseSectionXml(xmlFile: File): Section? {
        Logger.d("parse -> parseSectionXml: ${xmlFile.name}")
        return issueParser.parseSectionFile(xmlFile)
    }

    // ---- Database save + event dispatch ----

    private suspend fun saveIssueAndSendEvent(issue: Issue, issueId: String, itemId: String) {
        Logger.d("parse -> saveIssueAndSendEvent $itemId ($issueId)")
        TimingTracker.startSplit(ProgressStage.Database, issueId, itemId)
        // The issue is saved before IsReadable is sent, so listeners reacting to the event can
        // find it in the database.
        dataManager.localDataRepository.saveIssueFromIssueXml(issue)
        IssueEventBus.sendEvent(IssueEvent.IsReadable(issue))
        TimingTracker.endSplit(ProgressStage.Database, issueId, itemId)
    }

    private suspend fun savePageAndSendEvent(page: Page, issueId: String, pageId: String) {
        Logger.d("parse -> savePageAndSendEvent $pageId ($issueId)")
        TimingTracker.startSplit(ProgressStage.Database, issueId, pageId)
        // The flag is set before updatePage so the stored row is already complete when PageReady
        // is sent.
        page.isComplete = true
        dataManager.localDataRepository.updatePage(page)
        IssueEventBus.sendEvent(IssueEvent.PageReady(pageId))
        TimingTracker.endSplit(ProgressStage.Database, issueId, pageId)
    }

    private suspend fun saveSectionAndSendEvent(section: Section, issueId: String, sectionId: String) {
        Logger.d("parse -> saveSectionAndSendEvent $sectionId ($issueId)")
        TimingTracker.startSplit(ProgressStage.Database, issueId, sectionId)
        // As with pages, complete is persisted before SectionReady is sent.
        section.isComplete = true
        dataManager.localDataRepository.updateSection(section)
        IssueEventBus.sendEvent(IssueEvent.SectionReady(sectionId))
        TimingTracker.endSplit(ProgressStage.Database, issueId, sectionId)
    }

    private suspend fun sendEventForFirstPageOfSubIssue(subIssue: SubIssue, issueId: String, itemId: String) {
        Logger.d("parse -> sendEventForFirstPageOfSubIssue $itemId ($issueId)")
        TimingTracker.startSplit(ProgressStage.Database, issueId, itemId)
        // With an empty page list, the Database split is still closed and no event is sent.
        val firstPage = subIssue.pageList.firstOrNull() ?: run {
            TimingTracker.endSplit(ProgressStage.Database, issueId, itemId)
            return
        }
        firstPage.isComplete = true
        dataManager.localDataRepository.updatePage(firstPage)
        IssueEventBus.sendEvent(IssueEvent.PageReady(firstPage.id))
        TimingTracker.endSplit(ProgressStage.Database, issueId, itemId)
    }

    // ---- Data linking helpers ----

    private fun applyPageData(page: Page, parsedPage: Page) {
        // The parsed page's blocks replace the stored list, and each block is renumbered by index,
        // e.g. page "p3" gives block ids "p3_01", "p3_11", … "p3_101" for indices 0, 1 … 10.
        page.blockList = parsedPage.blockList
        for (i in page.blockList.indices) {
            val block = page.blockList[i]
            block.id = "${page.id}_${i}1"
            block.pageId = page.id
            block.owningIssueId = page.owningIssueId
            // Add-ons inherit the block's ids and the page directory; this must run after block.id
            // is assigned above.
            for (addOn in block.addOnList) {
                addOn.blockId = block.id
                addOn.blockPageId = block.pageId
                addOn.owningIssueId = block.owningIssueId
                addOn.directory = page.directory
                replaceUdidPlaceholder(addOn)
            }
            block.initPolygon()
        }

        // News items from page XML are tied to the page as owner and flagged as not coming from
        // section XML, so they can be told apart from the section-based ones below.
        page.newsItemList = parsedPage.newsItemList
        for (newsItem in page.newsItemList) {
            newsItem.ownerId = page.id
            newsItem.parsedFromSectionXml = false
            newsItem.pageId = page.id
            newsItem.pageNumber = page.number
            newsItem.owningIssueId = page.owningIssueId
            newsItem.directory = page.directory
            for (addOn in newsItem.addOnList) {
                addOn.newsItemId = newsItem.id
                addOn.newItemOwnerId = newsItem.ownerId
                addOn.owningIssueId = newsItem.owningIssueId
                addOn.directory = page.directory
                replaceUdidPlaceholder(addOn)
            }
        }
    }

    private fun applySectionData(section: Section, parsedSection: Section) {
        // Section news items use the section as owner and are flagged parsedFromSectionXml = true;
        // their bookmark flag is reset on every parse.
        section.newsItemList = parsedSection.newsItemList
        for (newsItem in section.newsItemList) {
            newsItem.ownerId = section.id
            newsItem.sectionId = section.id
            newsItem.parsedFromSectionXml = true
            newsItem.owningIssueId = section.owningIssueId
            newsItem.directory = section.directory
            newsItem.isBookmarked = false
            // Add-ons copy the news item's ids, so the news item's owner and issue fields must be
            // set first, as above.
            for (addOn in newsItem.addOnList) {
                addOn.newsItemId = newsItem.id
                addOn.newItemOwnerId = newsItem.ownerId
                addOn.owningIssueId = newsItem.owningIssueId
                addOn.directory = section.directory
                replaceUdidPlaceholder(addOn)
            }
        }
    }

    // ---- Item type dispatch ----

    /**
     * Parses the file represented by [loadableItem] and updates the Database.
     */
    suspend fun processLoadable(loadableItem: LoadableItem, destination: File) {
        // Becomes true only on a branch that completed; a false value results in the warning at
        // the end.
        var parsingResult = false

        val issueId = loadableItem.groupId
        val directory = loadableItem.xmlFilePath

        // Without a group id or XML path, nothing is parsed, timed or saved, and only the warning
        // is logged.
        if (issueId != null && directory != null) {
            TimingTracker.startSplit(ProgressStage.Parsing, issueId, loadableItem.itemId)

            // Type strings are matched exactly; each branch ends the Parsing split itself,
            // directly or inside its parse helper.
            when (loadableItem.type) {
                "issue" -> {
                    // A null issue, such as a missing issue XML, skips the save and the event, and
                    // leaves parsingResult false.
                    parseIssueItem(loadableItem, issueId, directory, destination)?.let { issue ->
                        saveIssueAndSendEvent(issue, issueId, loadableItem.itemId)
                        parsingResult = true
                    }
                }

                "page" -> {
                    parsePage(loadableItem.itemId, issueId, destination)?.let {
                        savePageAndSendEvent(it, issueId, loadableItem.itemId)
                        parsingResult = true
                    }
                }

                "section" -> {
                    parseSection(loadableItem.itemId, issueId, destination)?.let {
                        saveSectionAndSendEvent(it, issueId, loadableItem.itemId)
                        parsingResult = true
                    }
                }

                "sub_issue" -> {
                    Logger.d("parse -> subIssue: sendEventForFirstPageOfSubIssue ${loadableItem.itemId} ($issueId)")
                    // The sub-issue must already be stored by its issue; if it is not found,
                    // nothing happens except the final warning.
                    val subIssue = dataManager.localDataRepository.getSubIssue(loadableItem.itemId, issueId)
                    if (subIssue != null) {
                        val itemDir = loadableItem.xmlFilePath
                        if (itemDir != null) {
                            TimingTracker.startSplit(ProgressStage.Database, issueId, loadableItem.itemId)
                            // Records this item's XML path on the stored sub-issue, timed as a
                            // separate Database split.
                            dataManager.localDataRepository.updateSubIssueXmlPath(loadableItem.itemId, issueId, itemDir)
                            TimingTracker.endSplit(ProgressStage.Database, issueId, loadableItem.itemId)
                        }
                        sendEventForFirstPageOfSubIssue(subIssue, issueId, loadableItem.itemId)
                        // Here the Parsing split is closed only after the first-page event has
                        // been sent.
                        TimingTracker.endSplit(ProgressStage.Parsing, issueId, loadableItem.itemId)
                        parsingResult = true
                    }
                }

                else -> {
                    // Unknown types count as success without parsing, so they produce no warning
                    // and close no split.
                    parsingResult = true
                }
            }
        }

        // Covers null ids, missing issue XML, and page, section or sub-issue rows that the
        // database did not return.
        if (!parsingResult) {
            Logger.w("parse -> stop parsing, loadableItem lacks information: $loadableItem")
        }
    }
}
