/*
 * Loads a stored issue, turns its sub-issues into the reader's article list, drawer groups and
 * page labels, and hands them to the attached view. When the first sub-issue has no sections and
 * the issue is fully downloaded, sections are first built from page chapters and saved through the
 * three DAOs. Sharing picks between a link cached on the item, a link requested from the server,
 * or a message carrying the article text. The open issue id is written to preferences in loadIssue
 * and cleared in detachView, and startObserving routes progress states and issue events for one
 * issue id to the view.
 */
package app.articlereader

import android.net.Uri
import app.data.DataManager
import app.database.AddonDao
import app.database.MultishelfRowConfigRepository
import app.database.RegionQueryDao
import app.events.IssueEvent
import app.events.IssueEventBus
import app.events.ProgressStateHolder
import app.events.ProgressState
import app.prefs.AppPreferences
import app.ui.AppUtils
import app.ui.DateUtil
import app.ui.FileUtil
import app.ui.FormatUtils
import app.ui.MpsParameter
import app.ui.ShareItem
import app.ui.TrackingField
import app.ui.UrlBuilder
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.ShareLink
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import reader.ArticleReaderView
import uidata.ArticleListItem
import uidata.ArticleReaderUiData
import uidata.ArticleTile
import uidata.ArticleTileGroup
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Add-on type values counted separately on a bookmark; add-ons of any other type count only toward
 * the total.
 */
private const val TYPE_SLIDESHOW = "slideshow"
private const val TYPE_VIDEO = "video"
private const val TYPE_WEBLINK = "weblink"

class ArticleReaderPresenter(
  private val preferences: AppPreferences,
  private val dataManager: DataManager,
  private val dateUtil: DateUtil,
  private val fileUtil: FileUtil,
  private val sectionDao: RegionQueryDao,
  private val newsItemDao: MultishelfRowConfigRepository,
  private val addOnDao: AddonDao,
) : BasePresenter<ArticleReaderView>() {

  /**
   * Builds all three reader structures in one pass over the sub-issues. Page labels are numbered
   * across sub-issues, not per sub-issue: with 3 pages in the first and 2 in the second, the
   * second's pages get 4 and 5 passed to FormatUtils.formatPageId.
   */
  private fun buildArticleReaderLists(issue: Issue): ArticleReaderUiData {
    Timber.d("ArticleReader (${issue.id}) -> Presenter -> initArticleReaderLists: %s", issue.id)
    val sections = mutableListOf<ArticleTileGroup>()
    val articleSources = mutableListOf<ArticleListItem>()
    val pageNumbers = mutableMapOf<String, String>()
    var pageNumberInMutation = 1

    // Sections sharing a title within one sub-issue merge into a single drawer group; the same
    // title in another sub-issue yields a separate group.
    issue.subIssueList.forEach { subIssue ->
      sections.addAll(
        groupSectionsByTitle(subIssue.sectionList).map { (sectionTitle, list) ->
          ArticleTileGroup(sectionTitle,
            list.map{newsItem ->
              ArticleTile(newsItem.title.orEmpty(), newsItem.lead.orEmpty(), newsItem.id)
            }
          )
        })

      // The set is reset for each sub-issue, so an item listed under two sections of one sub-issue
      // appears once, tied to the first section, while the same id in another sub-issue is added
      // again.
      val seen = mutableSetOf<String>()
      subIssue.sectionList.forEach { section ->
        section.newsItemList.forEach { newsItem ->
          if (!seen.contains(newsItem.id)) {
            seen.add(newsItem.id)
            articleSources.add(ArticleListItem(newsItem, section))
          }
        }
      }

      // Keyed by page id, so a repeated id overwrites the earlier label while the counter still
      // advances.
      subIssue.pageList.forEach { page ->
        pageNumbers[page.id] = FormatUtils.formatPageId(pageNumberInMutation)
        pageNumberInMutation++
      }
    }
    return ArticleReaderUiData(
      issue = issue,
      articleListItems = articleSources,
      drawerItems = sections,
      pageTypes = pageNumbers,
    )
  }

  suspend fun loadIssue(issueId: String) {
    Timber.d("ArticleReader ($issueId) -> Presenter -> loadIssue(issueId: $issueId)")
    view?.showProgressBar()

    // Stored before the fetch, so the id stays set even when the issue cannot be found; only
    // detachView clears it.
    preferences.setCurrentlyOpenIssueId(issueId)

    val issue = dataManager.localDataRepository.fetchFullIssue(issueId)
    // A missing issue hides the progress bar and shows an error; no lists are sent to the view.
    if (issue == null) {
      view?.hideProgressBar()
      view?.showErrorMessageResource(R.string.articlereader_error_open_html)
      return
    }

    //issues without sections need emulated sections
    if (issue.subIssueList[0].sectionList.isEmpty()) {
      Timber.w("ArticleReader (${issue.id}) -> issue needs emulation of sections")

      // When the issue is not fully downloaded, lists are still built from the section-less issue,
      // so the article list and drawer come out empty while page labels are filled.
      if (!issue.isFullyDownloaded) {
        //emulation needs the complete issue
        view?.showMessage(R.string.articlereader_compatibilitymode_load_complete_issue)
      } else {
        Timber.d("ArticleReader (${issue.id}) -> emulateSections")
        issue.subIssueList.forEach { subIssue ->
          emulateSections(subIssue)
        }
      }
    }

    val lists = buildArticleReaderLists(issue)
    Timber.d("ArticleReader ($issueId) -> Presenter -> loadIssue complete")
    view?.showArticleReaderData(lists)
  }

  /**
   * Builds the share message for a news item and passes it to the view
   */
  suspend fun shareArticle(issue: Issue, item: NewsItem, section: Section) {
    // Both templates get the same placeholders filled; without a view context the template starts
    // from an empty string.
    val shareMessageTemplate = buildShareUrl(
      view?.context?.resources?.getString(R.string.sharing_header) ?: "", issue, item)
    val shareSubjectTemplate = buildShareUrl(
      view?.context?.resources?.getString(R.string.sharing_subject) ?: "", issue, item)
    var shareMessage = ""

    val applicationFeatures = dataManager.localDataRepository.getApplicationFeatures()
    // Missing application features count as share links disabled.
    val shareLinkEnabled = applicationFeatures?.isShareLinkEnabled == true

    // A link cached on the item wins even when share links are disabled.
    when {
      !item.sharinglink.isNullOrEmpty() -> {
        //share link cached in the news item
        shareMessage = shareMessageTemplate + " " + replaceShareLinkPlaceholders(item.sharinglink ?: "", issue, item, section)
      }

      !shareLinkEnabled -> {
        //share links disabled: fall back to the article text
        shareMessage = getFallbackShareMessage(shareMessageTemplate, item)
      }

      // shareLinksEnabled is true
      else -> {
        // Returning here skips the share sheet entirely.
        if (issue.id.isEmpty() || item.id.isEmpty()) {
          Timber.w("ArticleReader (${issue.id}) -> Presenter -> Sharing -> getShareLink attributes are empty - issueId=${issue.id}, newsItemId=${item.id}")
          return
        }
        // Ids are sent as integers, so both must parse as decimal Int values.
        val shareLinkRequest = ShareLinkRequest(
          "URL",
          issue.id.toInt(),
          item.id.toInt(),
        )

        Timber.d("ArticleReader (${issue.id}) -> Presenter -> Sharing -> getShareLink shareLinkRequest=$shareLinkRequest")
        when (val result = dataManager.getShareLink(shareLinkRequest)) {
          is RemoteResult.Success -> {
            val data: ShareLink = result.data
            Timber.d("ArticleReader (${issue.id}) -> Presenter -> Sharing -> getShareLink -> ${data}")
            shareMessage = shareMessageTemplate + " " + data.url
          }
          is RemoteResult.Failure -> {
            val e = result.error
            Timber.e(e, "ArticleReader (${issue.id}) -> Presenter -> Sharing -> getShareLink error -> ${e.message}")
            // Any 410 ends without a share sheet; only the "issue_old_version" error body also
            // shows a message. Every other failure falls back to the article text.
            if (e is RetrofitException && e.response?.code() == 410) {
              try {
                val apiError = e.apiError
                if (apiError?.error == "issue_old_version") {
                  Timber.w("ArticleReader (${issue.id}) -> handleRetrofitException - issue_old_version")
                  view?.showErrorMessageResource(R.string.articlereader_error_share_article_of_old_issue)
                }
              } catch (ioe: IOException) {
                Timber.e(ioe, "ArticleReader (${issue.id}) -> handleRetrofitException - Parsing error body of failed")
              }
              return
            } else {
              shareMessage = getFallbackShareMessage(shareMessageTemplate, item)
            }
          }
        }
      }
    }

    // Reached from every branch that did not return; with no article file the message is just the
    // template followed by a blank line.
    view?.showShareSheet(shareMessage, shareSubjectTemplate, issue.id, item.id)
  }

  override fun detachView() {
    super.detachView()
    // Cleared after the base detach, undoing the id stored in loadIssue.
    preferences.setCurrentlyOpenIssueId("")
  }


  /**
   * If no region information exists a fallback section grouping is created
   */
  private suspend fun emulateSections(subIssue: SubIssue) {
    Timber.d("ArticleReader (${subIssue.owningIssueId}) -> emulateSections -> for subIssue: ${subIssue.id}")
    // Pages with the same title share one section: a page without a chapter and number 3 gets
    // "Page3", and two pages with chapter "Sport" both land in the first "Sport" section.
    val sectionList = mutableListOf<Section>()
    val newsItemsInSectionMap = mutableMapOf<String, MutableList<NewsItem>>()

    subIssue.pageList.forEach { page ->
      val title = if (page.chapter.isNullOrEmpty()) {
        "Page${page.number}"
      } else {
        page.chapter
      }

      var section: Section?
      section = sectionList.firstOrNull { it.title == title }
      if (section == null) {
        // The id joins the first page's id with the section's position, so page "p7" starting the
        // third section gives "p7_3".
        val sectionId = page.id + "_" + (sectionList.size + 1)
        section = Section(
          sectionId,
          subIssue.owningIssueId,
          title,
          null,
          null,
          0,
          subIssue.directory,
          true,
          subIssue.id
        )
        Timber.d("ArticleReader (${subIssue.owningIssueId}) -> emulateSections -> new Section -- id: $sectionId - name: ${section.title}")
        sectionList.add(section)
        newsItemsInSectionMap[sectionId] = mutableListOf()
      }

      // Each item is copied onto the emulated section as owner and section, with level 0, bookmark
      // flag false and the page's number and directory.
      newsItemDao.getNewsItemsOfPage(page.id, page.owningIssueId).forEach { newsItem ->
        val newsItemToAttach = NewsItem(
          id = newsItem.id,
          owningIssueId = subIssue.owningIssueId,
          ownerId = section.id,
          toolbartag = newsItem.toolbartag,
          customKey = newsItem.customKey,
          html = newsItem.html,
          mail = newsItem.mail,
          text = newsItem.text,
          title = newsItem.title,
          sharinglink = newsItem.sharinglink,
          pageNumber = page.number,
          lead = newsItem.lead,
          level = 0,
          directory = page.directory,
          isBookmarked = false,
          textChars = newsItem.textChars,
          sectionId = section.id,
          pageId = newsItem.pageId,
          parsedFromSectionXml = true,
        )

        //get addOns and update ownerId to newItemOwnerId
        val addOnList = addOnDao.getAddonList(newsItem.id, newsItem.owningIssueId, newsItem.ownerId)
        // Add-ons are looked up with the item's original owner and then pointed at the new owner
        // id.
        addOnList.forEach {
          it.newItemOwnerId = newsItemToAttach.ownerId
        }
        newsItemToAttach.addOnList = addOnList
        val sectionId = section.id
        newsItemsInSectionMap[sectionId]?.add(newsItemToAttach)
        Timber.d("ArticleReader (${subIssue.owningIssueId}) -> emulateSections -> new NewsItem -- id: ${newsItemToAttach.id} - name: ${newsItemToAttach.title}")

      }
    }

    //do not store emulated sections w/o emulated newsItems!
    sectionList.removeAll { isSectionEmpty(newsItemsInSectionMap,it) }

    // Every section has a map entry, so the removal above drops exactly the sections without
    // items; the rest are saved as section, then its items, then each item's add-ons.
    sectionList.forEach { section ->
      section.newsItemList = newsItemsInSectionMap[section.id]?.toList() ?: emptyList()

      sectionDao.insert(section)
      section.newsItemList.forEach { newsItem ->
        newsItemDao.insert(newsItem)
        newsItem.addOnList.forEach { addOn ->
          addOnDao.insert(addOn)
        }
      }
    }

    // Replacing the in-memory list lets buildArticleReaderLists see the emulated sections without
    // fetching the issue again.
    subIssue.sectionList = sectionList
  }

  /**
   * True only for a known id with an empty list; an id missing from the map counts as non-empty,
   * so its section is kept.
   */
  private fun isSectionEmpty(
    newsItemsInSectionMap: MutableMap<String, MutableList<NewsItem>>,
    section: Section
  ): Boolean {
    val newsItems = newsItemsInSectionMap[section.id]
    return newsItems != null && newsItems!!.isEmpty()
  }

  private fun getFallbackShareMessage(shareMessageTemplate: String, item: NewsItem): String {
    Timber.d("ArticleReader (${item.owningIssueId}) -> Presenter -> Sharing -> getFallbackShareMessage")

    // Template, a blank line, then the article text, which is empty when the file is missing or
    // unreadable.
    return shareMessageTemplate + "\n\n" + readArticleFile(item)
  }

  /**
   * groupBy keeps titles in first-seen order and sections in list order within a title; a null
   * title groups under the empty string.
   */
  private fun groupSectionsByTitle(sectionList: List<Section>): Map<String, List<NewsItem>> {
    // Group sections by their title and collect the news items of each group
    return sectionList
      .groupBy { section -> section.title.orEmpty() }
      .mapValues { (_, ell) ->
        // Inform the compiler that ell is of type List<Section>
        val typedEll: List<Section> = ell

        typedEll
          .flatMap { section -> section.newsItemList }
      }
  }

  private fun readArticleFile(newsItem: NewsItem): String {
    // The path joins the root directory, the issue id, the item's directory and its text field,
    // which holds the file name.
    val temp = "${fileUtil.rootDir()}${File.separator}${newsItem.owningIssueId}${File.separator}${newsItem.directory}${File.separator}${newsItem.text}"
    var s = ""
    if (File(temp).exists()) {
      try {
        // Traced on "a\nb\n\nc": single newlines become spaces, and the second newline of a pair
        // is also replaced, giving "a b\n c"; the next line doubles the remaining newline to "a
        // b\n\n c".
        s = fileUtil.readText(temp).replace("\n(?!\n)".toRegex(), " ") //replaces single \n with space
        return s.replace("\n".toRegex(), "\n\n") //replaces \n with \n\n to create paragraphs
      } catch (ex: IOException) {
        Timber.e(ex, "File $temp could not be read")
      }
    }
    // Returns an empty string when the file is absent or reading fails.
    return s
  }

  private fun buildShareUrl(shareMessage: String, issue: Issue, newsItem: NewsItem): String {
    // Fills the template from the app name, the first sub-issue's date (today when unset) and
    // mutation name, and the item's title, lead and page number, each empty when null.
    return UrlBuilder.create(shareMessage)
      .addParameter(ShareItem.Sharing(TrackingField.APP_NAME), AppUtils.getAppName(view?.context))
      .addParameter(ShareItem.Sharing(TrackingField.ISSUE_DATE), dateUtil.format(issue.subIssueList[0].issueDate ?: LocalDate.now()))
      .addParameter(ShareItem.Sharing(TrackingField.MUTATION_NAME), issue.subIssueList[0].mutationName ?: "")
      .addParameter(ShareItem.Sharing(TrackingField.ARTICLE_TITLE), newsItem.title ?: "")
      .addParameter(ShareItem.Sharing(TrackingField.ARTICLE_LEAD), newsItem.lead ?: "")
      .addParameter(ShareItem.Sharing(TrackingField.PAGE_NUMBER), newsItem.pageNumber ?: "")
      .build()
  }

  private fun replaceShareLinkPlaceholders(shareMessage: String, issue: Issue, newsItem: NewsItem, section: Section): String {
    Timber.d("ArticleReader (${issue.id}) -> replaceShareLinkPlaceholders(): Replacing share link $shareMessage")
    // Page number, mutation shortcut and section title are URL-encoded; the platform and the
    // formatted date are inserted as they are.
    return UrlBuilder.create(shareMessage, null, null)
      .addParameter(ShareItem.ShareLink(MpsParameter.MPS_PLATFORM), "Android")
      .addParameter(ShareItem.ShareLink(MpsParameter.MPS_PAGENR), Uri.encode(newsItem.pageNumber ?: ""))
      .addParameter(ShareItem.ShareLink(MpsParameter.MPS_MUTATIONSHORTCUT), Uri.encode(issue.subIssueList[0].mutationShortcut ?: ""))
      .addParameter(ShareItem.ShareLink(MpsParameter.MPS_ISSUEDATE), dateUtil.format(issue.subIssueList[0].issueDate ?: LocalDate.now()))
      .addParameter(ShareItem.ShareLink(MpsParameter.MPS_RESSORT), Uri.encode(section.title ?: ""))
      .build()
  }

  /**
   * Flips the flag in memory first, then adds or deletes the stored bookmark, then persists the
   * item's flag, change time and view update for both directions.
   */
  suspend fun toggleBookmark(newsItem: NewsItem) {
    if (newsItem.isBookmarked) {
      newsItem.isBookmarked = false
      dataManager.localDataRepository.deleteBookmarkByNewsItemId(newsItem.id)
    } else {
      newsItem.isBookmarked = true
      val bmark = Bookmark(newsItem.id, newsItem.title, newsItem.lead)

      // Issue and chapter details are added only when the item has a section id and that section
      // exists; otherwise the bookmark holds just id, title and lead.
      newsItem.sectionId?.let {
        val section = dataManager.localDataRepository.getSection(it, newsItem.owningIssueId)

        section?.let {
          val subIssue = dataManager.localDataRepository.getSubIssue(section.subIssueId, section.owningIssueId)
          bmark.issueId = section.owningIssueId
          bmark.issueTitle = subIssue?.issueOrMutationName
          bmark.issueDate = subIssue?.issueDate?.let { issueDate -> dateUtil.format(issueDate) }
          bmark.pageId = newsItem.pageId
          bmark.chapterTitle = section.title
        }
      }

      val addOnList = newsItem.addOnList
      // Example: add-ons slideshow, slideshow, audio give addonCount 3 and addonSlideshowCount 2,
      // while the video and link counts stay null.
      if (addOnList.isNotEmpty()) {
        bmark.addonCount = addOnList.size
        addOnList.forEach {
          when (it.type) {
            TYPE_SLIDESHOW -> bmark.addonSlideshowCount = (bmark.addonSlideshowCount ?: 0) + 1
            TYPE_VIDEO -> bmark.addonVideoCount = (bmark.addonVideoCount ?: 0) + 1
            TYPE_WEBLINK -> bmark.addonLinkCount = (bmark.addonLinkCount ?: 0) + 1
          }
        }
      } else {
        bmark.addonCount = 0
      }
      dataManager.localDataRepository.insertBookmark(bmark)
    }

    dataManager.localDataRepository.updateNewsItemIsBookmarked(newsItem.id, newsItem.isBookmarked)
    Timber.i("ArticleReader (${newsItem.owningIssueId}) -> Presenter -> setBookmarked newsItemId: ${newsItem.id} isBookmarked: ${newsItem.isBookmarked}")

    // Written on both adding and removing, so any local bookmark change is recorded.
    preferences.bookmarksLocalChangeTime = dateUtil.formatDateTime(ZonedDateTime.now())
    view?.setBookmarked(newsItem)
  }

  /**
   * Two collectors, each registered under its own key and running on the main dispatcher, so view
   * calls happen on the main thread.
   */
  fun startObserving(issueId: String) {
    registerJob("ProgressState") {
      CoroutineScope(Dispatchers.Main).launch {
        ProgressStateHolder.progressStates.filterNotNull().collect { states ->
          updateProgress(issueId, states)
        }
      }
    }

    registerJob("IssueEvent") {
      CoroutineScope(Dispatchers.Main).launch {
        IssueEventBus.events.collect { event ->
          handleIssueEvent(issueId, event)
        }
      }
    }
  }

  private fun updateProgress(issueId: String, states: ProgressState) {
    // Progress shows while this issue id is present in the states map, with a null progress shown
    // as 0; when absent the indicator is hidden.
    if (states.states.containsKey(issueId)) {
      val state = states.states[issueId]
      view?.setLoadingProgress(state?.progress ?: 0.0f)
    } else {
      view?.hideLoadingProgress()
    }
  }

  private fun handleIssueEvent(issueId: String, event: IssueEvent) {
    when (event) {
      is IssueEvent.CloseIssue -> {
        Timber.d("ArticleReader ($issueId) -> Presenter -> IssueEvent -> CloseIssue event: $event")
        // Only a close event for this issue closes the reader, while SectionReady is forwarded
        // whatever issue it belongs to.
        if (issueId == event.issueId) {
          view?.closeArticleReader(null)
        }
      }
      is IssueEvent.SectionReady -> {
        Timber.d("ArticleReader ($issueId) -> Presenter -> IssueEvent -> SectionReady event: $event")
        view?.notifySectionDownloaded(event.sectionId)
      }
      else -> {}
    }
  }
}
