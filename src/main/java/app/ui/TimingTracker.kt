/*
 * Times the stages of processing an issue in wall-clock milliseconds and logs a summary per stage.
 * Each issue id has one session whose splits are keyed by item id and stage. start must come
 * first, then startSplit and endSplit bracket each stage. finish closes the Overall split, logs
 * the summary and drops the session. Calls for an issue that has no session only log a warning or
 * do nothing.
 */
package app.ui

import logging.Logger

/** This class measures the number of milliseconds used by different parts of the code.
 *  It can be used to measure how long the download, zip, parse, database transfer needed for a specific issue
 *  */
internal object TimingTracker {
  /**
   * Keyed by issue id; calling start again for the same issue replaces its session and loses the
   * earlier splits.
   */
  private val sessions = mutableMapOf<String, MeasureItem>()

  private fun logSummary(issueId: String) {
    sessions[issueId]?.let { item ->

      val overallTimeInMs = item.splitList
        .filterKeys { it.stage == ProgressStage.Overall }
        .map { it.value.end - it.value.start }
        .sum()

      // Each stage total sums every split of that stage across all items; for example, download
      // splits of 300 and 200 ms give 500.
      val downloadTimeInMs = item.splitList
        .filterKeys { it.stage == ProgressStage.Download }
        .map { it.value.end - it.value.start }
        .sum()

      // Gives the share of overall time; for example, 500 of 2000 ms prints 25.00. An overall time
      // of zero gives NaN or Infinity here.
      val downloadPercentage = "%.2f".format(((downloadTimeInMs / overallTimeInMs.toDouble()) * 100))


      val zipTimeInMs = item.splitList
        .filterKeys { it.stage == ProgressStage.Zip }
        .map { it.value.end - it.value.start }
        .sum()

      val zipPercentage = "%.2f".format(((zipTimeInMs / overallTimeInMs.toDouble()) * 100))

      val parsingTimeInMs = item.splitList
        .filterKeys { it.stage == ProgressStage.Parsing }
        .map { it.value.end - it.value.start }
        .sum()

      val parsingPercentage = "%.2f".format(((parsingTimeInMs / overallTimeInMs.toDouble()) * 100))

      val databaseTimeInMs = item.splitList
        .filterKeys { it.stage == ProgressStage.Database }
        .map { it.value.end - it.value.start }
        .sum()

      val databasePercentage = "%.2f".format(((databaseTimeInMs / overallTimeInMs.toDouble()) * 100))

      val logMessage =
        "\nMeasure -> time (in ms) for issue: $issueId " +
        "\n--------------------------------------------------------------\n" +
        "overall    ${overallTimeInMs}\n" +
        "download   ${downloadTimeInMs}" + "\t\t\t$downloadPercentage % of overallTimeInMs\n" +
        "zip        ${zipTimeInMs}" + "\t\t\t$zipPercentage % of overallTimeInMs\n" +
        "parsing    ${parsingTimeInMs}" + "\t\t\t$parsingPercentage % of overallTimeInMs\n"+
        "database   ${databaseTimeInMs}" + "\t\t\t$databasePercentage % of overallTimeInMs"+
        "\n--------------------------------------------------------------\n"
      Logger.info(logMessage)
    }
  }

  fun start(issueId: String) {
    sessions[issueId] = MeasureItem(issueId)
    // The Overall split uses the issue id as its item id, and finish relies on that to close it.
    startSplit(ProgressStage.Overall, issueId, issueId)
  }

  fun finish(issueId: String) {
    endSplit(ProgressStage.Overall, issueId, issueId)
    logSummary(issueId)
    sessions.remove(issueId)
  }

  fun endSplit(stage: ProgressStage, issueId: String, itemId: String) {
    val split: TimeSplit? = sessions[issueId]?.let { item -> item.splitList[PageIdEntry(itemId, stage)] }
    if (split == null) {
      Logger.warn("Measure -> No split for $itemId/$stage has been added")
    }
    // Sets the end time only when the split exists; otherwise the warning above is the only
    // effect.
    sessions[issueId]?.splitList?.get(PageIdEntry(itemId, stage))?.end = System.currentTimeMillis()
  }

  fun startSplit(stage: ProgressStage, issueId: String, itemId: String) {
    if (sessions[issueId] == null) {
      Logger.warn("Measure -> Measurement for $issueId has not been started")
    }

    // Adding the same item and stage again overwrites the earlier split, so only the latest start
    // is kept.
    sessions[issueId]?.splitList?.put(
        PageIdEntry(itemId, stage),
        TimeSplit(
            stage = stage, itemId = itemId, start = System.currentTimeMillis()
        )
    )
  }
}
