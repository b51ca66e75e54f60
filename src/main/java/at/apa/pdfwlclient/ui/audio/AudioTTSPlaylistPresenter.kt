package at.apa.pdfwlclient.ui.audio

import logging.Logger
import android.content.Context
import app.audio.playlist.AudioTTSPlaylistView
import app.data.DataManager
import app.ui.DateUtil
import app.ui.FileUtil
import app.ui.FormatUtils
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.io.IOException
import java.time.LocalDate

/**
 * Audio TTS playlist logic class
 *
 * @property dataManager the [DataManager] class used to retrieve data
 * @property dateUtil utils for date formatting and handling
 * @property fileUtil utils for file handling
 */
class AudioTTSPlaylistPresenter(
  private val dataManager: DataManager,
  private val dateUtil: DateUtil,
  private val fileUtil: FileUtil
) : BasePresenter<AudioTTSPlaylistView>() {

  /**
   * Builds the [AudioPlayerObject] for a full [Issue]
   *
   * @param issue the [Issue] to create the [AudioPlayerObject] for
   * @param pageIdMap mapping of page ids to their page position
   * @param type the [AudioTTSPlaylistActivity.TTSType],
   * used to extract issue name from subIssueList
   * @return the [AudioPlayerObject] corresponding to the provided [Issue] or `null`
   */
  private fun buildIssuePlayerObject(
    issue: Issue,
    pageIdMap: Map<String, String>,
    type: AudioTTSPlaylistActivity.TTSType,
    context: Context
  ): AudioPlayerObject? {
    val allSectionsList = mutableListOf<PlaylistItem>()
    val generatedNewsObjects = mutableSetOf<String?>()
    issue.subIssueList.forEach { subIssue ->
      subIssue.sectionList.forEach { section ->
        val playListItem =
          PlaylistItem(title = section.title ?: "", isSection = true)
        allSectionsList.add(playListItem)
        section.newsItemList.forEach { newsItem ->
          val playListItemNewsObject = createNewsPlaylistItem(
            context,
            fileUtil,
            newsItem,
            pageIdMap
          )
          // A news item listed in several sections is added only under the first one, but every
          // section header is still added even if all its items were skipped.
          if (playListItemNewsObject != null &&
            !generatedNewsObjects.contains(playListItemNewsObject.id)
          ) {
            generatedNewsObjects.add(playListItemNewsObject.id)
            allSectionsList.add(playListItemNewsObject)
          }
        }
      }
    }
    // Non-empty whenever the issue has at least one section, so subIssueList[0] below always
    // exists.
    return if (allSectionsList.isNotEmpty()) {
      val subIssueListName =
        if (type == AudioTTSPlaylistActivity.TTSType.Accessibility) {
          issue.subIssueList[0].issueName ?: ""
        } else {
          issue.subIssueList[0].mutationName ?: ""
        }
      val subIssueListDate =
        if (type == AudioTTSPlaylistActivity.TTSType.Accessibility) {
          // A missing issue date falls back to today's date.
          val date: LocalDate = issue.subIssueList[0].issueDate ?: LocalDate.now()
          dateUtil.formatLongDate(date)
        } else {
          val date: LocalDate = issue.subIssueList[0].issueDate ?: LocalDate.now()
          dateUtil.formatDate(date)
        }
      val subIssueListImage = issue.subIssueList[0].thumbnailUrl ?: ""
      AudioPlayerObject(
        title = subIssueListName,
        subtitle = subIssueListDate,
        imageUrl = subIssueListImage,
        playListItems = allSectionsList
      )
    } else {
      null
    }
  }

  /**
   * Builds the [AudioPlayerObject] for an issue section
   *
   * @param issue the [Issue] the section belongs to
   * @param sectionId the id of the section
   * @param pageIdMap mapping of page ids to their page position
   * @return the [AudioPlayerObject] corresponding to the provided section or `null`
   */
  private suspend fun buildSectionPlayerObject(
    issue: Issue,
    sectionId: String,
    pageIdMap: Map<String, String>,
    context: Context
  ): AudioPlayerObject? {
    with(Logger.channel) {
      info("AudioTTSPlaylist -> ${issue.id} ->" +
        " createAudioPlayerObjectForSingleSection sectionId: $sectionId")
    }
    // The section id is looked up as a sub-issue of this issue; an unknown id gives null.
    val subIssue = dataManager.localDataRepository.getSectionById(sectionId, issue.id)
    if (subIssue != null) {
      val issueNewsSectionPlaylistItem =
        PlaylistItem(title = subIssue.title ?: "", isSection = true)
      val newsItemList = subIssue.newsItemList
      val allNewsObjects = mutableListOf<PlaylistItem>()
      if (newsItemList.isNotEmpty()) {
        newsItemList.forEach { newsItem ->
          val newsPlaylistItem =
            createNewsPlaylistItem(
              context,
              fileUtil,
              newsItem,
              pageIdMap
            )
          newsPlaylistItem?.let { allNewsObjects.add(it) }
        }
      }
      // Only section playback preselects an item; the whole-issue list starts with nothing
      // selected.
      if (allNewsObjects.isNotEmpty()) {
        if (allNewsObjects[0].isSection) {
          allNewsObjects[1].selectedItem = true
        } else {
          allNewsObjects[0].selectedItem = true
        }
      }
      val subIssueListName = issue.subIssueList[0].issueName ?: ""
      val subIssueListDate = issue.subIssueList[0].issueDate ?: LocalDate.now()
      val subIssueListImage = issue.subIssueList[0].thumbnailUrl ?: ""
      return AudioPlayerObject(
        title = subIssueListName,
        subtitle = dateUtil.formatLongDate(subIssueListDate),
        imageUrl = subIssueListImage,
        playListItems = listOf(issueNewsSectionPlaylistItem) + allNewsObjects
      )
    } else {
      return null
    }
  }

  /**
   * Creates the [PlaylistItem] for a [NewsItem]
   *
   * @param context Android [Context]
   * @param fileUtil utils used to locate and read the article text file
   * @param vNewsItem the [NewsItem] to create the item for
   * @param pageIdMap mapping of page ids to their page position
   * @return a [PlaylistItem] instance or `null`
   */
  private fun createNewsPlaylistItem(
    context: Context,
    fileUtil: FileUtil,
    vNewsItem: NewsItem,
    pageIdMap: Map<String, String>
  ): PlaylistItem? {
    // An item is dropped only when both title and lead are empty; one alone is enough.
    if (vNewsItem.title.isNullOrEmpty() && vNewsItem.lead.isNullOrEmpty()) {
      Logger.channel.warn("Audio -> create object: lead and title empty - ${vNewsItem.id} not created")
      return null
    }
    val textPath =
      "${fileUtil.rootDir()}${File.separator}${vNewsItem.owningIssueId}" +
        "${File.separator}${vNewsItem.directory}${File.separator}${vNewsItem.text}"
    // A missing or unreadable file yields empty text, which drops the item below.
    val text: String = if (File(textPath).exists()) {
      try {
        val txt = fileUtil.readText(textPath)
        var cleansedText = txt.trim().toString()
        // Collapses runs of spaces only; tabs and newlines are left for the next step.
        cleansedText = " +".toRegex().replace(cleansedText, " ")
        // Joins single line breaks into spaces but keeps paragraph breaks partly: "a\nb" becomes
        // "a b", while "a\n\nb" becomes "a\n b" because only the last newline of a run has no
        // newline after it.
        cleansedText = "\n(?!\n)".toRegex().replace(cleansedText, " ")
        cleansedText
      }
      catch (e: IOException) {
        Logger.channel.error(e, "File could not be read ($textPath)")
        ""
      }
    }
    else {
      ""
    }
    if (text.isBlank()) {
      Logger.channel.warn("Audio -> create object: text has 0 chars - ${vNewsItem.id} not created")
      return null
    }

    // Determine title and lead, each falling back to the other when empty
    val newsTitle = if (vNewsItem.title.isNullOrEmpty()) vNewsItem.lead else vNewsItem.title
    // Each of title and lead falls back to the other, so neither ends up empty here.
    val newsLead = if (vNewsItem.lead.isNullOrEmpty()) vNewsItem.title else vNewsItem.lead
    return PlaylistItem(title = newsTitle ?: "", isSection = false).apply {
      id = vNewsItem.id
      lead = newsLead ?: ""
      this.text = text
      this.pageId = vNewsItem.pageId ?: ""
      this.articleCharacterCount =
        vNewsItem.textChars ?: 0
      // Runs after pageId is set above, so the lookup uses the fallback "" when the news item has
      // no page id.
      this.subIssuePagePosition = pageIdMap[pageId] ?: ""
      // Word count from single-whitespace splits, e.g. "one two three" gives 3 followed by the
      // localized suffix.
      this.duration = "${text.trim().split("\\s".toRegex()).size} " +
        context.getString(R.string.audio_tts_wordcount_prefix)
    }
  }

  /**
   *
   * Loads the required Issue from the local repository and starts
   * building an [AudioPlayerObject] for the Audio to be played
   *
   * @param issueId the id of the current [Issue]
   * @param subIssueId the id of the section to play, or `null` to play the whole issue
   * @param type the [AudioTTSPlaylistActivity.TTSType] used to pick the issue name and date format
   */
  suspend fun initAudioPlayerObject(
    issueId: String,
    subIssueId: String?,
    type: AudioTTSPlaylistActivity.TTSType
  ) {
    with(Logger.channel) {
      info(
        "AudioTTSPlaylist -> $issueId -> initAudioPlayerObject"
      )
    }
    view?.showProgressBar()
    var audioPlayerObject: AudioPlayerObject? = null
    // Without a context neither the player object nor an error is delivered; only the progress bar
    // is hidden.
    view?.asContext()?.let { ctx ->
      val issue = dataManager.localDataRepository.fetchFullIssue(issueId)
      // the issue is loaded from the local repository
      issue?.let {
        val pageList = mutableListOf<Page>()
        issue.subIssueList.forEach { subIssue ->
          pageList.addAll(subIssue.pageList)
        }
        // Positions are 1-based and run across all sub-issues in list order; if a page id repeats,
        // the later position wins.
        val pageIdMap: Map<String, String> = pageList.mapIndexed { index, page ->
          page.id to FormatUtils.formatPageId(index + 1)
        }.toMap()
        audioPlayerObject =
          if (subIssueId == null) {
            buildIssuePlayerObject(issue, pageIdMap, type, ctx)
          } else {
            buildSectionPlayerObject(issue, subIssueId, pageIdMap, ctx)
          }
      }
      val playerObject = audioPlayerObject
      // The view is read again after the suspending load before it gets the result.
      if (playerObject != null && view != null) {
        view?.onAudioPlayerObjectCreated(playerObject)
      }
        else {
          // Reached when the issue is not stored locally or no player object could be built.
          view?.showErrorMessageResource(R.string.audio_tts_generic_error)
          view?.close()
        }
    }
    view?.hideProgressBar()
  }

}
