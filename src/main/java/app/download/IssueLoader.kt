package app.download

import ab.a
import ab.b1_2
import ab.d
import ab.x1
import app.content.ContentGroupBundle
import db.H
import db.u
import app.events.IssueEvent
import app.events.IssueEventBus
import logging.Logger

class IssueLoader(private val issueLoader: IssueLoader2) {

    private var scope = b1_2.b
    private var subscriptionJob: x1? = null

    companion object {
        fun createRefreshEvent(groupId: String) = IssueEvent.LoaderEvent(
                eventType = 7,
                groupId = groupId)
    }

    /**
     * The subscription is prepared before the event is published, so a loader that is not running
     * is listening by the time this event goes out.
     */
    fun send(issueLoaderEvent: IssueEvent.LoaderEvent) {
        if (!issueLoader.isRunning()) {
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

    /**
     * The stop event is sent while the subscription still exists; the job is then cleared so the
     * next send builds a new one.
     */
    fun stop() {
        send(IssueEvent.LoaderEvent(eventType = 2))
        subscriptionJob?.a()
        subscriptionJob = null
    }

    private fun prepareSubscription() {
        Logger.debug("download -> IssueLoader -> prepareSubscription")
        // The null check keeps repeated sends from stacking a second subscription while isRunning
        // still reports false.
        if (subscriptionJob == null) {
            subscriptionJob = a(scope).d {
                IssueEventBus.instance
                        .events
                        .u(IssueEvent.LoaderEvent::class)
                        .H {
                            // Runs once when the subscription starts collecting
                            Logger.debug("download -> IssueLoader -> IssueLoaderSubscription started")
                            issueLoader.resetDataFromDb()
                        }
                        .collect {
                            issueLoader.emitIssueLoaderEvent(it)
                        }
            }
        }
    }
}
