/*
 * Developer screen whose buttons build Push objects with fixed test issue ids, texts made of a
 * label plus R.string.testtext_long, and optional image URLs, then set a pushType string on each.
 * Delivery takes one of two paths: issue, live-content, news, alert and weblink pushes go straight
 * to NotificationUtil.showNotification with the activity as context, while background pushes are
 * enqueued as BackgroundPushWorker work in WorkManager. Both collaborators are injected in
 * onCreate before any click listener is attached. One button delays its background push by ten
 * seconds on a coroutine.
 */
package at.apa.pdfwlclient.util.dev

import android.os.Bundle
import android.view.MenuItem
import androidx.work.WorkManager
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.DevNotificationBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.notification.NotificationUtil
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Developer screen that sends test push notifications.
 */
class NotificationTestActivity : BaseActivity() {
    @Inject internal lateinit var mNotificationUtil: NotificationUtil
    @Inject internal lateinit var mWorkManager: WorkManager

    private lateinit var binding: DevNotificationBinding

    /**
     * Unlike the other senders, nothing is shown here directly; the Push is handed to WorkManager,
     * and whatever the worker does with it happens later.
     */
    private fun sendBackgroundPush(issueId: String, text: String, imageUrl: String) {
        Push(text, issueId, imageUrl).apply {
            pushType = "PUSHTYPE_BACKGROUNDPUSH"
        }.let {
            BackgroundPushWorker.enqueue(mWorkManager, it)
        }
    }

    /**
     * When the caller omits count it is passed as -1; the no-image foreground button passes 3.
     */
    private fun sendIssuePush(issueId: String, text: String, imageUrl: String = "", count: Int = -1) {
        // nextInt(999999) yields 0 to 998 998... more precisely 0 to 999998, so repeated taps
        // almost always give each Push a different typeInt.
        Push(text, issueId, imageUrl, typeInt = Random().nextInt(999999), pushCount = count).apply {
            pushType = "PUSHTYPE_ISSUEPUSH"
        }.also {
            mNotificationUtil.showNotification(this, it)
        }
    }

    private fun sendLiveContentPush(text: String, imageUrl: String = "") {
        // Live-content pushes carry no issue id, only the text, a random typeInt and an optional
        // image.
        Push(text, typeInt = Random().nextInt(999999), image = imageUrl).apply {
            pushType = "PUSHTYPE_LIVECONTENT"
        }.also {
            mNotificationUtil.showNotification(this, it)
        }
    }

    private fun sendNewsTickerPush(topic: String, url: String = "") {
        // The title text is fixed here; the caller only supplies the topic, and newsUrl stays
        // empty for the existing button.
        Push("News Ticker Push (Top News)", topic = topic, newsUrl = url).apply {
            pushType = "PUSHTYPE_NEWS"
        }.also {
            mNotificationUtil.showNotification(this, it)
        }
    }

    private fun sendAlertPush(text: String, imageUrl: String = "") {
        Push(text, image = imageUrl, typeInt = Random().nextInt(999999)).apply {
            pushType = "PUSHTYPE_ALERT"
        }.also {
            mNotificationUtil.showNotification(this, it)
        }
    }

    /**
     * Only weblinkUrl and the type are set; the text and the image keep Push's defaults.
     */
    private fun sendWebLinkPush() {
        Push(weblinkUrl = "https://orf.at").apply {
            pushType = "PUSHTYPE_WEBLINK"
        }.also {
            mNotificationUtil.showNotification(this, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DevNotificationBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.container)

        applyWindowInsetsAsPadding(binding.toolbar.toolbar)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // The first alert button passes an image URL, and the second sends the same alert type
        // with the default empty image.
        binding.textNotificationButton.setOnClickListener { onAlertWithImageClick(
            "https://images.unsplash.com/photo-1494200483035-db7bc6aa5739?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1650&q=80") }
        binding.textNotification2Button.setOnClickListener { onAlertNoImageClick() }
        binding.liveContentNotificationButton.setOnClickListener { onLiveContentClick() }
        binding.issueNotificationButton.setOnClickListener { onIssueForegroundImageClick(
            "https://images.unsplash.com/photo-1591425646297-641d020bbf2d?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=580&q=80",) }
        binding.issueNotification2Button.setOnClickListener { onIssueForegroundNoImageClick() }
        // Both background buttons get the same label, but the pushes they send use different issue
        // ids, 1963461 and 1962744.
        binding.bgNotificationButton.text = "BG-Push: 1704705"
        binding.bgNotificationButton.setOnClickListener { onIssueBackgroundImageClick(
            "https://blog.example/images/photo_400.jpeg") }
        binding.bgNotification2Button.text = "BG-Push: 1704705"
        binding.bgNotification2Button.setOnClickListener { onIssueBackgroundRepeatClick(
            "https://blog.example/images/photo_400.jpeg") }
        // The label describes the ten-second delay that onDelayedBackgroundPushClick applies.
        binding.bgNotification3Button.text = "BG-Push after 10sec: 1703619 - 15.7 (v3)"
        binding.bgNotification3Button.setOnClickListener { onDelayedBackgroundPushClick() }
        binding.newsNotificationButton.setOnClickListener { onNewsTickerClick() }
        binding.webLinkButton.setOnClickListener { onWebLinkClick() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onAlertWithImageClick(imageUrl: String) {
        sendAlertPush("Test 1 (image)... ${getString(R.string.testtext_long)}", imageUrl)
    }

    private fun onAlertNoImageClick() {
        sendAlertPush("Test 2 (no image)... ${getString(R.string.testtext_long)}")
    }

    private fun onLiveContentClick() {
        sendLiveContentPush("Open LiveContent${getString(R.string.testtext_long)}")
    }

    private fun onIssueForegroundImageClick(imageUrl: String) {
        sendIssuePush("1964436",
            "Issue Foreground 1 (img)${getString(R.string.testtext_long)}", imageUrl)
    }

    /**
     * Passes count = 3 where other issue pushes keep the default -1.
     */
    private fun onIssueForegroundNoImageClick() {
        sendIssuePush("1963835",
            "Issue Foreground 2 (no img)${getString(R.string.testtext_long)}", count = 3)
    }

    private fun onIssueBackgroundImageClick(imageUrl: String) {
        sendBackgroundPush(
            "1963461", "1704705 Issue Background 1 (img)${getString(R.string.testtext_long)}",
            imageUrl)
    }

    private fun onIssueBackgroundRepeatClick(imageUrl: String) {
        sendBackgroundPush(
            "1962744", "1704705 Issue Background (img)${getString(R.string.testtext_long)}",
            imageUrl)
    }

    // waits 10 seconds in the background, then sends the push on the main thread
    private fun onDelayedBackgroundPushClick() {
        // Each tap creates a new scope, so several taps queue independent delayed pushes that each
        // fire ten seconds after their own tap.
        CoroutineScope(Dispatchers.IO).launch {
            delay(TimeUnit.SECONDS.toMillis(10))
            withContext(Dispatchers.Main) {
                sendBackgroundPush(
                    "1703619", "1703619 Issue Background (no img)${getString(R.string.testtext_long)}", "")
            }
        }
    }

    private fun onNewsTickerClick() {
        // Only the topic is passed, so the news URL keeps its empty default.
        sendNewsTickerPush("top-news")
    }

    private fun onWebLinkClick() {
        sendWebLinkPush()
    }
}
