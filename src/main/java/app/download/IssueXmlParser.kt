package app.download

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.ArticleTilesGroup
import at.apa.pdfwlclient.data.model.issue.ArticleTilesItem
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue

import logging.Logger

import app.ui.DateUtil
import app.ui.SharedHelpers

import java.io.File
import java.io.FileInputStream

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Parses issue, page, section and article-tiles XML files with a single [XmlPullParser].
 */
class IssueXmlParser(
    private val dateUtil: DateUtil
) {
    /**
     * One parser is shared by every parse method and `setInput` resets it, so calls on the same
     * instance must not overlap. With the factory's default of no namespace processing, a null
     * namespace matches plain attribute names.
     */
    private val parser = XmlPullParserFactory.newInstance().newPullParser()

    //region Public API

    /**
     * Parse a main `issue.xml` file and return the contained [Issue].
     *
     * @param file The `issue.xml` file to parse.
     * @return The parsed [Issue], or `null` if the document contains no `<ISSUES>` element.
     */
    fun parseIssueFile(file: File): Issue? {
        Logger.channel.log("IssueXmlParser -> parseIssueXml: " + file.name)
        // `use` closes the stream even when parsing throws. XML, I/O and number-format exceptions
        // all reach the caller.
        return FileInputStream(file).use { fis ->
            parser.setInput(fis, null)
            var issue: Issue? = null
            var eventType = parser.next()
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // After `parseIssue` returns, the parser sits on `</ISSUES>`. If several
                // `<ISSUES>` elements appear, the last one wins; with none the result stays null.
                if (eventType == XmlPullParser.START_TAG && parser.name == "ISSUES") {
                    issue = parseIssue()
                }
                eventType = parser.next()
            }
            issue
        }
    }

    /**
     * Parse a page XML file and return the [Page] with its news items and blocks.
     *
     * @param file The XML file to parse.
     * @return The parsed [Page].
     */
    fun parsePageFile(file: File): Page? {
        Logger.channel.log("IssueXmlParser -> parsePageXml: " + file.name)
        return FileInputStream(file).use { fis ->
            parser.setInput(fis, null)
            // This moves onto the root element. The loop in `parsePageContent` then scans every
            // later element in the document.
            parser.nextTag()
            parsePageContent()
        }
    }

    /**
     * Parse a section XML file and return the [Section] it contains.
     *
     * @param file The XML file to parse.
     * @return The parsed [Section]; the root element must be `<SECTION>`.
     */
    fun parseSectionFile(file: File): Section? {
        Logger.channel.log("IssueXmlParser -> parseSectionXml: " + file.name)
        return FileInputStream(file).use { fis ->
            parser.setInput(fis, null)
            parser.nextTag()
            parseSection()
        }
    }

    /**
     * Parse an article tiles XML file and return the list of [ArticleTilesGroup]s it contains.
     *
     * @param file The XML file to parse.
     * @param subIssueId The sub-issue ID that identifies the current issue.
     * @param owningIssueId The main issue ID that identifies the current sub-issue.
     * @return A list of [ArticleTilesGroup]s found in the document, or an empty list if none are found.
     */
    fun parseArticleTiles(
        file: File,
        subIssueId: String,
        owningIssueId: String
    ): List<ArticleTilesGroup> {
        Logger.channel.log("IssueXmlParser -> parseArticleTilesXml: " + file.name)
        val articleTilesGroups = ArrayList<ArticleTilesGroup>()
        return FileInputStream(file).use { fis ->
            parser.setInput(fis, null)
            parser.nextTag()  // move to the root element

            var itemCounter = 0
            var groupCounter = 0
            var itemsInGroupedItemIds = ArrayList<ArticleTilesItem>()
            // This reads the current event rather than calling `next()`, so the root element is
            // examined too; a root `articleTilesGroup` is added like any other group.
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if (parser.name == "articleTilesGroup") {
                            Logger.channel.log("IssueXmlParser -> parseArticleTilesXml: " + parser.name)
                            val langGroupRef = attributeValue(parser, "name")
                            Logger.channel.log("IssueXmlParser -> parseArticleTilesXml group name: " + langGroupRef)
                            articleTilesGroups.add(
                                ArticleTilesGroup(
                                    langGroupRef!!,
                                    owningIssueId,
                                    subIssueId, groupCounter + 1
                                )
                            )
                        } else if (parser.name == "articleTilesItem") {
                            Logger.channel.log("IssueXmlParser -> parseArticleTilesXml: " + parser.name)
                            // Every `articleTilesItem` must sit inside an `articleTilesGroup`.
                            // `groupCounter` indexes the group opened last and only moves on at
                            // its end tag.
                            val newsItemGroupId = articleTilesGroups[groupCounter].name
                            val newsItemId = attributeValue(parser, "newsItemId")
                            val textChars = attributeValue(parser, "textChars")?.toInt()
                            // Kotlin's `toBoolean()` gives true only for "true" in any case; any
                            // other present value gives false.
                            val hasTitle = attributeValue(parser, "hasTitle")?.toBoolean()
                            val imageCount = attributeValue(parser, "imageCount")?.toInt()
                            val videoCount = attributeValue(parser, "videoCount")?.toInt()
                            val webLinkCount = attributeValue(parser, "webLinkCount")?.toInt()
                            // Create and add the item to the current selected group
                            itemsInGroupedItemIds.add(
                                ArticleTilesItem(
                                    newsItemId!!,
                                    owningIssueId,
                                    newsItemGroupId,
                                    textChars,
                                    hasTitle,
                                    imageCount,
                                    videoCount,
                                    webLinkCount,
                                    ++itemCounter
                                )
                            )
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "articleTilesGroup") {
                            // Add grouped items content to the current group
                            articleTilesGroups[groupCounter].articleTilesItems = itemsInGroupedItemIds
                            // Each group gets a new list, so groups never share one list.
                            itemsInGroupedItemIds = ArrayList<ArticleTilesItem>()
                            // Group positions are 1-based and item positions restart per group.
                            // For example, three items in the first group get positions 1, 2, 3
                            // with group position 1; the next group's items restart at 1 with
                            // group position 2.
                            groupCounter++ // Increase grouped items counter when group is closed
                            itemCounter = 0
                        }
                    }
                }
                eventType = parser.next()
            }
            articleTilesGroups
        }
    }

    //endregion

    //region Element parsers

    /**
     * Parse the `<ISSUES>` element and its `<ISSUE>` children.
     *
     * On entry the parser is positioned on the `<ISSUES>` START_TAG.
     */
    private fun parseIssue(): Issue {
        // A missing total counts as 0. The value is read as a `Long`, so totals beyond the `Int`
        // range parse.
        val bytesOfAllZips = attributeValue(parser, "bytesOfAllZips")?.toLong() ?: 0L
        val subIssues = ArrayList<SubIssue>()

        // Each `<ISSUE>` must be fully consumed by `parseSubIssue` so that the following
        // `nextTag()` lands on a sibling or on `</ISSUES>`. `nextTag()` skips whitespace but
        // throws on any other text between tags.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "ISSUE") {
                subIssues.add(parseSubIssue())
            }
        }

        return Issue(bytesOfAllZips, subIssues)
    }

    /**
     * Parse one `<ISSUE>` element.
     */
    private fun parseSubIssue(): SubIssue {
        val id = attributeValue(parser, "id")
        val directory = attributeValue(parser, "directory")
        val issueName = attributeValue(parser, "issueName")
        val mutationName = attributeValue(parser, "mutationName")?.let { SharedHelpers.sanitize(it) }
        val mutationShortcut = attributeValue(parser, "mutationShortcut")
        val contentType = attributeValue(parser, "contentType")
        val bytesOfAllZips = attributeValue(parser, "bytesOfAllZips")?.toLong()
        val issueDate = attributeValue(parser, "issueDate")?.let { dateUtil.parseDate(it) }

        val pages = ArrayList<Page>()
        val sections = ArrayList<Section>()

        // The loop stops at the first END_TAG it meets, so every `PAGE` and `SECTION` child has to
        // consume its own end tag.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "PAGE" -> pages.add(parsePage())
                    "SECTION" -> sections.add(parseSectionSummary())
                }
            }
        }

        // A missing `id` attribute throws here and aborts the whole file. Callers get the
        // exception, not a partial result.
        return SubIssue(
            id!!,
            "",
            directory,
            issueName,
            mutationName,
            mutationShortcut,
            contentType,
            bytesOfAllZips,
            issueDate,
            "",
            ""
        ).apply { this.pageList = pages; this.sectionList = sections }
    }

    //region Page structure

    /**
     * Parse `<PAGE ...>` elements.
     *
     * On entry the parser is positioned on the `<PAGE>` START_TAG.
     * After this method returns the `<PAGE>` END_TAG has been consumed.
     */
    private fun parsePage(): Page {
        val id = attributeValue(parser, "id")
        val number = attributeValue(parser, "number")
        val chapter = attributeValue(parser, "chapter")?.let { SharedHelpers.sanitize(it) }
        val pageXml = attributeValue(parser, "pageXml")
        val isAdPage = attributeValue(parser, "isAdPage")?.toBoolean()
        val doublePage = attributeValue(parser, "doublePage")?.toBoolean()
        val urlOfPageZip = attributeValue(parser, "urlOfPageZip")
        // A missing size counts as 0. A value above `Int.MAX_VALUE` or a non-numeric value throws
        // `NumberFormatException`.
        val bytesOfPageZip = attributeValue(parser, "bytesOfPageZip")?.toInt() ?: 0
        val thumbnail = attributeValue(parser, "thumbnail")
        val width = attributeValue(parser, "width")?.toDouble()
        val height = attributeValue(parser, "height")?.toDouble()
        val pdf = attributeValue(parser, "pdf")
        val svg = attributeValue(parser, "popover")
        val directory = attributeValue(parser, "directory")
        val customKey = attributeValue(parser, "customKey")

        // This assumes `<PAGE>` has no children or text. For a self-closing tag the next event is
        // its END_TAG, which leaves `parseSubIssue`'s loop on a sibling or `</ISSUE>`.
        parser.next() // </PAGE>

        return Page(
            id!!,
            "",
            number,
            chapter,
            pageXml,
            isAdPage,
            doublePage,
            urlOfPageZip,
            bytesOfPageZip,
            thumbnail,
            width,
            height,
            pdf,
            svg,
            directory,
            false,
            customKey,
            ""
        )
    }

    /**
     * Parse a page document containing `<NEWSITEMS>` and `<BLOCKS>` elements.
     */
    private fun parsePageContent(): Page {
        var newsItems: List<NewsItem> = emptyList()
        var blocks: List<Block> = emptyList()

        var eventType = parser.next()
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                // If `NEWSITEMS` or `BLOCKS` appears more than once, the later list replaces the
                // earlier one.
                XmlPullParser.START_TAG -> when (parser.name) {
                    "NEWSITEMS" -> newsItems = parseNewsItems()
                    "BLOCKS" -> blocks = parseBlocks()
                }
            }
            eventType = parser.next()
        }

        return Page(newsItems, blocks)
    }

    /**
     * Parse `<NEWSITEMS>` elements.
     */
    private fun parseNewsItems(): List<NewsItem> {
        val result = ArrayList<NewsItem>()
        parser.require(XmlPullParser.START_TAG, null, "NEWSITEMS")

        // Because `nextTag()` is used, only whitespace may appear between the `NEWSITEM` elements.
        // The loop ends at `</NEWSITEMS>`.
        var eventType = parser.nextTag()
        while (eventType != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "NEWSITEM") {
                result.add(parseNewsItem())
            }
            eventType = parser.nextTag()
        }

        return result
    }

    /**
     * Parse one `<NEWSITEM>` element.
     */
    private fun parseNewsItem(): NewsItem {
        parser.require(XmlPullParser.START_TAG, null, "NEWSITEM")

        val id = attributeValue(parser, "id")
        val newsItemToolBarTag = attributeValue(parser, "toolbartag")
        val level = attributeValue(parser, "level")?.toInt()
        val customKey = attributeValue(parser, "customKey")
        val html = attributeValue(parser, "html")
        val mail = attributeValue(parser, "mail")
        val text = attributeValue(parser, "text")
        val title = attributeValue(parser, "title")?.let { SharedHelpers.sanitize(it) }
        val sharingLink = attributeValue(parser, "sharinglink")
        val newsItemPageId = attributeValue(parser, "pageId")
        val pageNumber = attributeValue(parser, "pageNumber")
        val textChars = attributeValue(parser, "textChars")?.toInt()

        var htmlLead = ""
        val addOns = ArrayList<AddOn>()

        var eventType = parser.nextTag()
        // The loop stops at the first END_TAG, which must be `</NEWSITEM>`. Each `ADDON` and
        // `LEAD` child therefore consumes its own end tag first.
        while (eventType != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "ADDON" -> addOns.add(parseAddOn())
                    "LEAD" -> {
                        // `nextText()` leaves the parser on `</LEAD>`, so the next `nextTag()`
                        // moves past it. Truncation runs before sanitizing: a 200-character lead
                        // becomes its first 180 characters plus "...", 183 characters in all.
                        htmlLead = parser.nextText()?.let { truncateText(it) }
                            ?.let { SharedHelpers.sanitize(it) }
                            ?: ""
                    }
                }
            }
            eventType = parser.nextTag()
        }

        return NewsItem(
            id!!,
            newsItemToolBarTag,
            level,
            customKey,
            html,
            mail,
            text,
            title,
            sharingLink,
            newsItemPageId,
            pageNumber,
            textChars,
            htmlLead,
            addOns
        )
    }

    /**
     * Parse `<BLOCKS>` elements.
     */
    private fun parseBlocks(): List<Block> {
        val result = ArrayList<Block>()
        parser.require(XmlPullParser.START_TAG, null, "BLOCKS")

        // Unlike the news-item loop, `next()` here also passes over text between the `BLOCK`
        // elements.
        var eventType = parser.next()
        while (eventType != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "BLOCK") {
                result.add(parseBlock())
            }
            eventType = parser.next()
        }

        return result
    }

    /**
     * Parse one `<BLOCK>` element.
     */
    private fun parseBlock(): Block {
        parser.require(XmlPullParser.START_TAG, null, "BLOCK")

        val type = attributeValue(parser, "type")
        val coords = attributeValue(parser, "coords")
        val firstBlock = attributeValue(parser, "firstBlock")?.toBoolean()
        val assignedNewsItem = attributeValue(parser, "assignedNewsItem")
        val addOns = ArrayList<AddOn>()

        var eventType = parser.next()
        while (eventType != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "ADDON") {
                addOns.add(parseAddOn())
            }
            eventType = parser.next()
        }

        return Block(type, coords, firstBlock, assignedNewsItem, addOns)
    }

    /**
     * Parse one `<ADDON>` element.
     */
    private fun parseAddOn(): AddOn {
        parser.require(XmlPullParser.START_TAG, null, "ADDON")

        val id = attributeValue(parser, "id")
        val type = attributeValue(parser, "type")
        val iconType = attributeValue(parser, "iconType")
        val filename = attributeValue(parser, "filename")?.let { SharedHelpers.sanitize(it) }
        val customKey = attributeValue(parser, "customKey")
        val isOfflineAddOn = attributeValue(parser, "offline")?.toBoolean()
        val addOnUrl = attributeValue(parser, "url")
        val bytesOfAddon = attributeValue(parser, "bytesOfAddon")?.toInt()
        val isExternalUrl = attributeValue(parser, "external")?.toBoolean()

        // `<ADDON>` must have no child elements or non-whitespace text, so that `nextTag()`
        // reaches its END_TAG.
        parser.nextTag() // </ADDON>

        return AddOn(id!!, type, iconType, filename, customKey, isOfflineAddOn, addOnUrl, bytesOfAddon, isExternalUrl)
    }

    //endregion

    //region Section structure

    /**
     * Parse a `<SECTION ...>` root element with its news items.
     *
     * On entry the parser is positioned on the `<SECTION>` START_TAG.
     * After this method returns the `</SECTION>` END_TAG has been consumed.
     */
    private fun parseSection(): Section {
        parser.require(XmlPullParser.START_TAG, null, "SECTION")

        val id = attributeValue(parser, "id")
        val title = attributeValue(parser, "title")?.let { SharedHelpers.sanitize(it) }
        val sectionXml = attributeValue(parser, "sectionXml")
        val urlOfSectionZip = attributeValue(parser, "urlOfSectionZip")
        val bytesOfSectionZip = attributeValue(parser, "bytesOfSectionZip")?.toInt() ?: 0
        var newsItems: List<NewsItem> = emptyList()

        var eventType = parser.next()
        // The first END_TAG ends the scan. `parseNewsItems` leaves the parser on `</NEWSITEMS>`,
        // so the next event belongs to `SECTION`'s remaining content.
        while (eventType != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "NEWSITEMS") {
                newsItems = parseNewsItems()
            }
            eventType = parser.next()
        }

        return Section(id, title, sectionXml, urlOfSectionZip, bytesOfSectionZip, newsItems)
    }

    /**
     * Parse a `<SECTION ... />` summary element inside an `<ISSUE>`; only its attributes are read.
     */
    private fun parseSectionSummary(): Section {
        val id = attributeValue(parser, "id")
        val title = attributeValue(parser, "title")?.let { SharedHelpers.sanitize(it) }
        val sectionXml = attributeValue(parser, "sectionXml")
        val urlOfSectionZip = attributeValue(parser, "urlOfSectionZip")
        val bytesOfSectionZip = attributeValue(parser, "bytesOfSectionZip")?.toInt() ?: 0

        // As with pages, a summary section must be empty, so one `next()` reaches its END_TAG.
        parser.next() // </SECTION>
        return Section(id!!, "", title, sectionXml, urlOfSectionZip, bytesOfSectionZip, null, false, "")
    }

    //endregion

    //endregion

    //region Utilities

    /**
     * Return the value of the named attribute, or `null` if it is absent.
     */
    private fun attributeValue(parser: XmlPullParser, name: String): String? =
        parser.getAttributeValue(null, name)

    /** Truncates text longer than 180 characters and appends an ellipsis. */
    private fun truncateText(text: String): String =
        if (text.length > 180) text.substring(0, 180) + "..." else text

    //endregion
}
