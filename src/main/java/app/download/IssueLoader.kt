/*
 * Turns load, unload, cancel and lifecycle requests into LoaderEvent objects and posts them on the
 * shared IssueEventBus, from where they reach the ContentLoader. Every request goes through send,
 * which first makes sure a background subscription exists whenever the loader reports it is not
 * running. That subscription runs on the IO dispatcher, reloads loader data from the database as
 * collection begins, and then hands every LoaderEvent to the ContentLoader.
 */
package app.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onStart
import app.content.ContentGroupBundle
import app.events.IssueEvent
import app.events.IssueEventBus
import logging.Logger

class IssueLoader(private val contentLoader: ContentLoader) {

    private var scope = Dispatchers.IO
    /**
     * Holds the single collecting coroutine; null means none is active, so the next
     * prepareSubscription launches a new one.
     */
    private var subscriptionJob: Job? = null

    companion object {
        fun createRefreshEvent(groupId: String) = IssueEvent.LoaderEvent(
                eventType = 7,
                groupId = groupId)
    }

    /**
     * The subscription is prepared before posting, so a collector is set up whenever the loader is
     * not running.
     */
    fun send(issueLoaderEvent: IssueEvent.LoaderEvent) {
        if (!contentLoader.isRunning) {
            prepareSubscription()
        }
        IssueEventBus.instance.sendEvent(issueLoaderEvent)
    }

    fun requestGroupLoad(contentGroupWithLoadableItems: ContentGroupBundle) {
        send(IssueEvent.LoaderEvent(
                eventType = 5,
                contentGroup = contentGroupWithLoadableItems))
    }

    fun requestGroupUnload(groupId: String) {
        send(IssueEvent.LoaderEvent(
                eventType = 3,
                groupId = groupId))
    }

    fun requestItemsLoad(groupId: String, loadableItemIds: List<String>) {
        send(IssueEvent.LoaderEvent(
                eventType = 8,
                groupId = groupId,
                loadableItemIds = loadableItemIds))
    }

    fun requestGroupCancel(groupId: String) {
        send(IssueEvent.LoaderEvent(
                eventType = 4,
                groupId = groupId))
    }

    fun start() {
        send(IssueEvent.LoaderEvent(eventType = 1))
    }

    fun stop() {
        send(IssueEvent.LoaderEvent(eventType = 2))
        // The job is cancelled after the stop event is posted, and the field is then cleared so a
        // later send starts a fresh subscription.
        subscriptionJob?.cancel()
        subscriptionJob = null
    }

    private fun prepareSubscription() {
        Logger.debug("download -> IssueLoader -> prepareSubscription")
        // The null check keeps repeated sends from launching duplicate collectors.
        if (subscriptionJob == null) {
            subscriptionJob = CoroutineScope(scope).launch {
                IssueEventBus.instance
                        .events
                        .filterIsInstance<IssueEvent.LoaderEvent>()
                        .onStart {
                            // Runs once when the subscription starts collecting
                            Logger.debug("download -> IssueLoader -> IssueLoaderSubscription started")
                            contentLoader.resetDataFromDb()
                        }
                        .collect {
                            contentLoader.emitIssueLoaderEvent(it)
                        }
            }
        }
    }
}
