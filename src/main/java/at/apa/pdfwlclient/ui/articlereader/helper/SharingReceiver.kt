/*
 * Records which app an article was shared with, after the user picks a target in the share sheet.
 * The chosen component arrives as EXTRA_CHOSEN_COMPONENT. Its package name picks the stats event
 * and is also sent as the url, together with the issue and news item ids that the share intent
 * carried.
 */
package at.apa.pdfwlclient.ui.articlereader.helper

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import javax.inject.Inject

/**
 * Told by the share sheet which app the user shared an article with; counts the share by the kind
 * of app.
 */
class SharingReceiver : BroadcastReceiver() {

    @Inject
    lateinit var statsManager: StatsManager

    override fun onReceive(context: Context, intent: Intent) {
        // Injection runs on every broadcast, because the system creates the receiver; statsManager
        // is unset until this line.
        APAWlApp.get(context).appComponent.inject(this)
        // Without an issue id nothing is tracked; the news item id may be null.
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: return
        val newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        // API 33 added the typed getParcelableExtra, so older versions use the deprecated untyped
        // call.
        val chosen = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        }
        statsManager.trackEvent(PageStatsWrapper(shareEvent(chosen?.packageName), issueId, articleId = newsItemId, url = chosen?.packageName))
    }

    private fun shareEvent(packageName: String?): StatsEvent {
        // Matching uses lowercase substrings in this order: "com.example.mailapp" gives
        // ArticleShareMail, a name containing both "facebook" and "mail" gives ArticleShareFB, and
        // a null package becomes empty and falls to ArticleShareOther.
        val name = packageName.orEmpty().lowercase()
        return when {
            "facebook" in name -> StatsEvent.ArticleShareFB
            "twitter" in name -> StatsEvent.ArticleShareTwitter
            "mail" in name -> StatsEvent.ArticleShareMail
            else -> StatsEvent.ArticleShareOther
        }
    }
}
