/*
 * Stateless Android helpers used across the UI: WebView setup, app name and version lookups, log
 * file location, standby bucket labels, tag-based view search, and service and network checks.
 * Each function takes what it needs as arguments, so no call order is required. The only internal
 * link is that isContextValid resolves its context through findActivity before it checks lifecycle
 * state.
 */
package app.ui

import logging.Logger
import android.app.Activity
import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.annotation.RequiresApi
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.util.UUID

object AppUtils {
  /**
   * Walks the wrapper chain through baseContext until it reaches an Activity; an application
   * context or null ends the walk with null.
   */
  private fun findActivity(context: Context?): Activity? {
    return when (context) {
      is Activity -> context
      is ContextWrapper -> when (context.baseContext) {
        else -> findActivity(context.baseContext)
      }
      else -> null
    }
  }

  @JvmStatic
  fun configureWebSettings(webSettings: WebSettings) {
    // Pinch zoom works while the on-screen zoom buttons stay hidden.
    webSettings.setSupportZoom(true)
    webSettings.builtInZoomControls = true
    webSettings.displayZoomControls = false

    // Together with the wide viewport, pages are laid out at their declared viewport width and
    // first shown zoomed out to fit the screen.
    webSettings.loadWithOverviewMode = true
    webSettings.useWideViewPort = true

    webSettings.javaScriptEnabled = true
    webSettings.domStorageEnabled = true
  }

  fun generateUuid() = UUID.randomUUID().toString()
  fun getAppName(context: Context?): String {
    val packageName = context?.packageName
    // A package name with "_test" anywhere in it selects the test app name; a null context falls
    // through to the empty string.
    if (packageName != null && packageName.contains("_test")) {
      return context.resources.getString(R.string.app_name_test)
    }
    return context?.resources?.getString(R.string.app_name) ?: ""
  }

  fun getLogFilePath(context: Context): String {
    // The folder sits in the app-specific external files directory and is created on first use, so
    // the returned path points into an existing directory.
    val path = File(context.getExternalFilesDir(null), "/log")
    if (!path.exists()) {
      path.mkdirs()
    }
    return path.path + "/log.txt"
  }

  @RequiresApi(Build.VERSION_CODES.P)
  fun getStandbyBucket(context: Context): String {
    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    // Each known bucket maps to a lowercase label; any other value becomes "undefined".
    return when (usageStatsManager.appStandbyBucket) {
      UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "active"
      UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "workingset"
      UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "frequent"
      UsageStatsManager.STANDBY_BUCKET_RARE -> "rare"
      UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "restricted"
      else -> "undefined"
    }
  }

  fun getBuildId(): String {
    // Returns a fixed literal rather than a value read at runtime.
    return "b0a57b79d"
  }

  fun getVersionCode(context: Context): Long {
    return try {
      with(context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)) {
        longVersionCode
      }
    } catch (e: PackageManager.NameNotFoundException) {
      Logger.error("Error during getVersionCode: ${e.message}")
      0L
    }
  }

  fun getVersionName(context: Context): String {
    return try {
      with(context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)) {
        // A package without a version name gives an empty string, as does the lookup failure
        // below.
        versionName ?: ""
      }
    } catch (e: PackageManager.NameNotFoundException) {
      Logger.error("Error during getVersionName: ${e.message}")
      ""
    }
  }

  /**
   * Searches depth-first below root: for each child, matches inside it are added before the child
   * itself, and root is never tested. Tags are compared with equals, so only String tags can
   * match.
   */
  fun findViewsByTag(root: ViewGroup, tag: String): ArrayList<View> {
    val list = ArrayList<View>()
    for (i in 0 until root.childCount) {
      val child = root.getChildAt(i)
      if (child is ViewGroup) {
        list.addAll(findViewsByTag(child, tag))
      }

      val childTag = child.tag
      if (childTag != null && childTag == tag) {
        list.add(child)
      }
    }

    return list
  }

  fun isAudioServiceRunning(context: Context): Boolean {
    Logger.debug("Audio -> isAudioServiceRunning()")
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Int.MAX_VALUE asks for every running service so a count limit cannot cut off the match;
    // services are matched by fully qualified class name.
    for (service in manager.getRunningServices(Int.MAX_VALUE)) {
      if (PlaybackService::class.java.name == service.service.className) {
        Logger.debug("Audio -> isAudioServiceRunning() - Found service PlaybackService")
        return true
      }
    }
    Logger.debug("Audio -> isAudioServiceRunning() - Did not find service PlaybackService")
    return false
  }

  fun isTtsServiceRunning(context: Context): Boolean {
    Logger.debug("Audio -> isTtsServiceRunning()")
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Same scan as isAudioServiceRunning, matching the text-to-speech service class instead.
    for (service in manager.getRunningServices(Int.MAX_VALUE)) {
      if (TTSAudioService::class.java.name == service.service.className) {
        Logger.debug("Audio -> isTtsServiceRunning() - Found service TTSAudioService")
        return true
      }
    }
    Logger.debug("isAudioServiceRunning() - Did not find service TTSAudioService")
    return false
  }

  fun isContextValid(context: Context?): Boolean {
    val activity = findActivity(context)
    // Only an Activity that is neither destroyed nor finishing counts; an application context or
    // null always yields false.
    if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
      return true
    }
    Logger.warn("isValidContextForGlide false!")
    return false
  }

  /** True when the active network has internet access. */
  @JvmStatic
  fun isOnline(context: Context): Boolean {
    val manager = context.getSystemService(ConnectivityManager::class.java)
    // A null capabilities result, such as when nothing is connected, compares unequal to true and
    // so gives false.
    return manager.getNetworkCapabilities(manager.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
  }
}
