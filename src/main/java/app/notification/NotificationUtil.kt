/*
 * Posts a Push as a notification. showNotification fetches the push's image first when it has one:
 * Glide loads it on the main thread, and both its success and failure callbacks end in post, with
 * or without the bitmap. post makes sure the channel exists and wraps the push in a tap intent. It
 * then posts the push's notification and the group summary, both started from builder so they
 * share channel, icon, title and group key.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import logging.Logger

/**
 * Shows a push as a notification of the app's group. Its id is the push's notificationManagerId, and
 * a summary (id 1000) holds the group together; a tap starts the launcher activity with the push
 * (action PUSH_ACTION, extra PUSHOBJECT), which hands it on to the main screen.
 */
class NotificationUtil {

    fun showNotification(context: Context, push: Push) {
        // The application context ties neither the Glide request nor the notification to the
        // caller's activity or service lifetime.
        val appContext = context.applicationContext
        Logger.d("Push -> showNotification: $push")
        // An empty image URL skips Glide and posts on the calling thread.
        if (push.image.isEmpty()) {
            post(appContext, push, null)
            return
        }
        // Glide takes requests on the main thread only; without the image the text is shown all the same.
        Handler(Looper.getMainLooper()).post {
            Glide.with(appContext).asBitmap().load(push.image).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = post(appContext, push, resource)
                override fun onLoadFailed(errorDrawable: Drawable?) = post(appContext, push, null)
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    /** A background download of a pushed issue is finished: its push is shown now, a tap opens the issue. */
    fun sendDownloadFinishedMessage(context: Context, push: Push) = showNotification(context, push)

    private fun post(context: Context, push: Push, image: Bitmap?) {
        val manager = NotificationManagerCompat.from(context)
        // Creating an existing channel again only updates its name, so this can run on every post;
        // the importance stays as first created.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.push_channel_name)).build()
        )
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .setAction("PUSH_ACTION")
            .putExtra("PUSHOBJECT", push)
        // The request code is the push's id, so each push gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT gives a repeated id the new push's extras.
        val contentIntent = PendingIntent.getActivity(
            context, push.notificationManagerId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val group = "group_" + context.packageName
        val builder = builder(context, group)
            .setContentText(push.message)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setStyle(
                if (image == null) NotificationCompat.BigTextStyle().bigText(push.message)
                else NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(push.message)
            )
        image?.let { builder.setLargeIcon(it) }
        manager.notify(push.notificationManagerId, builder.build())
        // The summary is posted again each time under the fixed id, replacing the previous one;
        // its matching group key makes the system bundle the pushes under it.
        manager.notify(SUMMARY_ID, builder(context, group).setGroupSummary(true).setAutoCancel(true).build())
    }

    private fun builder(context: Context, group: String) = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_import_contacts_black_24dp)
        .setContentTitle(context.getString(R.string.app_name))
        .setGroup(group)

    companion object {
        const val CHANNEL_ID = "push"
        const val SUMMARY_ID = 1000
    }
}
