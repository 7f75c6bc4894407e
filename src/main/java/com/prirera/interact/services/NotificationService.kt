package com.prirera.interact.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.interfaces.INotificationService
import kotlinx.coroutines.DelicateCoroutinesApi

/**
 * Shows push, upload and download notifications on one channel. An upload or download keeps one
 * notification id per request, so each update replaces that request's earlier notification.
 */
class NotificationService : BaseAppContextService(), INotificationService {

    companion object {
        private const val CHANNEL_ID = "interact"
    }

    override fun showNotification(context: Context, title: String, message: String) {
        val builder = newBuilder(context, R.drawable.ic_tab_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
        // A tap opens the app through its launcher activity.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        // Each push gets its own id, so a new message does not replace an earlier one.
        notify(context, System.currentTimeMillis().toInt(), builder)
    }

    override fun clearNotifications() {
        NotificationManagerCompat.from(appContext).cancelAll()
    }

    override fun showUploadNotification(context: Context, request: FileUploadRequest, intent: Intent) {
        showTransfer(context, request.filenameHash, request.filename, request.task, request.progress, true)
    }

    /**
     * The outcome is shown once the upload task has completed.
     */
    override fun showUploadResult(context: Context, request: FileUploadRequest, intent: Intent) {
        request.task.continueWith {
            showTransfer(context, request.filenameHash, request.filename, it, 100, true)
        }
    }

    override fun showBlogCommentUploadNotification(
        context: Context,
        request: FileUploadRequestBlogPostComments,
        intent: Intent
    ) {
        showTransfer(context, request.filenameHash, request.filename, request.task, request.progress, true)
    }

    override fun showBlogCommentResult(
        context: Context,
        request: FileUploadRequestBlogPostComments,
        intent: Intent
    ) {
        request.task.continueWith {
            showTransfer(context, request.filenameHash, request.filename, it, 100, true)
        }
    }

    @DelicateCoroutinesApi
    override fun showDownloadsNotification(context: Context, requests: Collection<DownloadService.FileRequest>) {
        requests.forEach { showDownloadNotification(context, it) }
    }

    @DelicateCoroutinesApi
    override fun showDownloadNotification(context: Context, request: DownloadService.FileRequest) {
        showTransfer(
            context, request.requestKey.hashCode(), request.fileName, request.completion.task,
            downloadProgress(request), false
        )
    }

    /**
     * Called once the file is in place: a failed or cancelled request shows as failed, any other
     * as done.
     */
    @DelicateCoroutinesApi
    override fun showDownloadResult(context: Context, request: DownloadService.FileRequest) {
        val task = request.completion.task
        val failed = task.isFaulted || task.isCancelled
        val builder = newBuilder(
            context,
            if (failed) android.R.drawable.stat_notify_error else android.R.drawable.stat_sys_download_done
        )
            .setContentTitle(request.fileName)
            .setAutoCancel(true)
        notify(context, request.requestKey.hashCode(), builder)
    }

    /**
     * An unfinished task shows its progress (indeterminate while it is 0); a finished one shows as
     * done or failed.
     */
    private fun showTransfer(context: Context, id: Int, title: String, task: Task<*>, progress: Int, upload: Boolean) {
        val builder = when {
            !task.isCompleted -> newBuilder(
                context,
                if (upload) android.R.drawable.stat_sys_upload else android.R.drawable.stat_sys_download
            )
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, progress <= 0)
            task.isFaulted || task.isCancelled -> newBuilder(context, android.R.drawable.stat_notify_error)
                .setAutoCancel(true)
            else -> newBuilder(
                context,
                if (upload) android.R.drawable.stat_sys_upload_done else android.R.drawable.stat_sys_download_done
            )
                .setAutoCancel(true)
        }
        notify(context, id, builder.setContentTitle(title))
    }

    /**
     * Percent of the expected length; 0 while the length is unknown.
     */
    private fun downloadProgress(request: DownloadService.FileRequest): Int {
        return if (request.totalLength > 0) (request.bytesTransferred * 100 / request.totalLength).toInt() else 0
    }

    private fun newBuilder(context: Context, icon: Int): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }
        return NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(icon)
    }

    @SuppressLint("MissingPermission")
    private fun notify(context: Context, id: Int, builder: NotificationCompat.Builder) {
        // Without the notification permission (Android 13 and later) the system drops it.
        NotificationManagerCompat.from(context).notify(id, builder.build())
    }
}
