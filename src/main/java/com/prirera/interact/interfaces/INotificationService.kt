/*
 * Shows system notifications of several kinds: a plain title and message, progress and result
 * notifications for file uploads and for blog comment uploads, and notifications for downloads,
 * given as one request or a collection. Each upload and blog comment method takes an Intent along
 * with its request, and clearNotifications is the only method without a Context.
 */
package com.prirera.interact.interfaces

import android.content.Context
import android.content.Intent

import com.prirera.interact.services.DownloadService
import com.prirera.interact.services.FileUploadRequest
import com.prirera.interact.services.FileUploadRequestBlogPostComments

import kotlinx.coroutines.DelicateCoroutinesApi

interface INotificationService {

    fun showNotification(context: Context, title: String, message: String)
    fun clearNotifications()
    fun showUploadNotification(context: Context, request: FileUploadRequest, intent: Intent)
    fun showUploadResult(context: Context, request: FileUploadRequest, intent: Intent)

    fun showBlogCommentUploadNotification(
        context: Context,
        request: FileUploadRequestBlogPostComments,
        intent: Intent
    )

    fun showBlogCommentResult(
        context: Context,
        request: FileUploadRequestBlogPostComments,
        intent: Intent
    )

    @DelicateCoroutinesApi
    fun showDownloadsNotification(context: Context, requests: Collection<DownloadService.FileRequest>)
    @DelicateCoroutinesApi
    fun showDownloadNotification(context: Context, request: DownloadService.FileRequest)
    @DelicateCoroutinesApi
    fun showDownloadResult(context: Context, request: DownloadService.FileRequest)
}
