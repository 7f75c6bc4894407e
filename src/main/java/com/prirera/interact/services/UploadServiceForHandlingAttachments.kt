/*
 * Runs timeline post and blog comment uploads as queued background work and reports each outcome
 * to a receiver supplied by the caller. The companion's public methods build an intent holding an
 * action, the content extras and a parcelable result receiver, then enqueue it. onHandleWork
 * dispatches on the action to one of two handlers. Each handler copies any URI attachments into
 * the app cache through prepareAttachments, starts the upload task, stores it in a shared map
 * under a key kept in the intent, and shows a notification. When the task finishes, a report
 * method removes that map entry, refreshes the notification, logs to analytics and sends a
 * DownloadResult ordinal to the receiver.
 */
package com.prirera.interact.services

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.provider.OpenableColumns
import androidx.core.app.JobIntentService
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.composerPostText.models.AddBlogCommentAttachmentsMultiFileBody
import com.prirera.interact.composerPostText.models.PostTimeline
import com.prirera.interact.composerPostText.models.PostTimelineMultiFileBody
import com.prirera.interact.enums.DownloadResult
import com.prirera.interact.enums.PrepareUploadStatus
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.INotificationService
import com.prirera.interact.interfaces.IUploadResultReceiver
import com.prirera.interact.interfaces.IUploadService
import com.prirera.interact.models.PrepareUploadResult
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * A [JobIntentService] that uploads timeline posts and blog post comments,
 * together with their attachments.
 */
class UploadServiceForHandlingAttachments : JobIntentService() {

    //NOTE: add this handler to explicitly call onReceiveResult in the main looper.
    private class UploadResultReceiver(receiver: IUploadResultReceiver) : ResultReceiver(mainHandler) {

        /**
         * Weak, so a pending upload does not keep its receiver alive; if the receiver has been
         * collected, the result is simply dropped.
         */
        private val receiverRef: WeakReference<IUploadResultReceiver> = WeakReference(receiver)

        /**
         * Runs on the main looper because the base ResultReceiver was built with mainHandler.
         * resultCode is a DownloadResult ordinal, as sent by the report methods, so both sides
         * depend on the same enum order.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            // check if the receiver is still there
            val receiver = receiverRef.get()
            if (receiver != null) {
                receiver.onUploadResult(DownloadResult.values()[resultCode], resultData)
            }
            // else the receiver has been destroyed in the meantime
        }
    }

    /**
     * Actions that match no branch are ignored. UPLOAD_POST_MULTIPLE has the same string as
     * UPLOAD_POST_TEXT, so intents from uploadPostWithAttachments also reach
     * handleTimelinePostUpload.
     */
    override fun onHandleWork(intent: Intent) {
        when (intent.action) {
            Actions.RETRY_BLOG_POST_COMMENT -> retryBlogPostComment(intent)
            Actions.RETRY_TIMELINE_POST -> retryTimelinePost(intent)
            Actions.UPLOAD_POST_TEXT -> handleTimelinePostUpload(intent)
            Actions.UPLOAD_COMMENT_ATTACHMENTS -> handleBlogPostCommentUpload(intent)
        }
    }

    /**
     * Retries reuse the normal handler, which checks the action itself to pick the retry
     * notification.
     */
    private fun retryBlogPostComment(intent: Intent) {
        handleBlogPostCommentUpload(intent)
    }

    private fun retryTimelinePost(intent: Intent) {
        handleTimelinePostUpload(intent)
    }

    /**
     * Uploads a blog post comment, with its attachments if the intent carries any.
     */
    private fun handleBlogPostCommentUpload(request: Intent) {
        var uploadTask: Task<AddBlogCommentAttachmentsMultiFileBody>
        try {
            val hasAttachmentUris = request.hasExtra(Extras.ATTACHMENTS)
            val usesFiles = request.hasExtra(Extras.FILES)
            // Missing post or comment ids default to 0.
            val blogPostId = request.getIntExtra(Extras.BLOG_POST_ID, 0)
            val blogPostCommentId = request.getIntExtra(Extras.BLOG_COMMENT_ID, 0)
            // Without any attachment extras the plain request is used, with no notification and no
            // map entry, so the report step has nothing to remove.
            if (!hasAttachmentUris && !usesFiles){
                var simpleRequest = AddBlogCommentAttachmentsMultiFileBody(null,blogPostId,blogPostCommentId, applicationContext)
                uploadTask = simpleRequest.get(blogPostId.toString())
            } else {
                // For URI attachments this copies each one into the cache and also adds a FILES
                // extra, so the report step treats the request as file-based.
                val result = prepareAttachments(usesFiles, request)
                val files = result.first
                val requestText = result.second
                val uploadRequest = AddBlogCommentAttachmentsMultiFileBody(files,blogPostId,blogPostCommentId, applicationContext)
                uploadTask = uploadRequest.get()
                val cacheRequest = FileUploadRequestBlogPostComments(uploadTask, requestText)
                // The key stored in the intent is how reportBlogPostCommentResult finds this entry
                // again; it is read back with getIntExtra, defaulting to 0.
                request.putExtra(Extras.REQUEST_KEY, cacheRequest.filenameHash)
                blogCommentRequests.put(cacheRequest.filenameHash, cacheRequest)
                if (Actions.RETRY_BLOG_POST_COMMENT == request.action) {
                    notificationService.showBlogCommentResult(applicationContext, cacheRequest, request)
                } else {
                    notificationService.showBlogCommentUploadNotification(applicationContext, cacheRequest, request)
                }
            }
            // The report runs once the task completes, whether it succeeded, failed or was
            // cancelled.
            uploadTask.continueWith { task -> reportBlogPostCommentResult(task, request) }
        } catch (exception: Exception) {
            // Any exception during setup, such as a failed cache copy, is wrapped in a faulted
            // task so the caller still receives a Failed result.
            uploadTask = Task.forError<AddBlogCommentAttachmentsMultiFileBody>(exception)
            reportBlogPostCommentResult(uploadTask, request)
        }
    }

    private fun handleTimelinePostUpload(request: Intent) {
        var uploadTask: Task<PostTimeline>
        try {
            val hasAttachmentUris = request.hasExtra(Extras.ATTACHMENTS)
            val usesFiles = request.hasExtra(Extras.FILES)
            // A missing post text throws here, and the catch below reports it as Failed.
            val postText = request.getStringExtra(Extras.POST_TEXT)
                    ?: throw IllegalArgumentException("Intent ExtraPostText was null in handleUploadIntent")

            // Text-only posts go through PostTimeline with no notification and no request map
            // entry.
            if (!hasAttachmentUris && !usesFiles) {
                val simpleRequest = PostTimeline()
                uploadTask = simpleRequest.get(postText)
            } else {
                val result = prepareAttachments(usesFiles, request)
                val files = result.first
                val requestText = result.second

                val uploadRequest = PostTimelineMultiFileBody(files, postText, applicationContext)
                uploadTask = uploadRequest.get()
                val internalRequest = FileUploadRequest(uploadTask, requestText)
                request.putExtra(
                    Extras.REQUEST_KEY, internalRequest.filenameHash
                )
                // Same keying as the blog comment path, but kept in timelineRequests.
                timelineRequests[internalRequest.filenameHash] = internalRequest
                if (Actions.RETRY_TIMELINE_POST == request.action) {
                    notificationService.showUploadResult(
                        applicationContext, internalRequest, request
                    )
                } else {
                    notificationService.showUploadNotification(
                        applicationContext, internalRequest, request
                    )
                }
            }
            uploadTask.continueWith { task -> reportTimelinePostResult(task, request) }
        } catch (ex: Exception) {
            uploadTask = Task.forError<PostTimeline>(ex)
            reportTimelinePostResult(uploadTask, request)
        }
    }

    /**
     * Both report methods keep the same order: drop the stored request and refresh its
     * notification, then map the task state to a DownloadResult. Cancellation is checked before
     * fault, so a cancelled task is never reported as Failed. A missing receiver extra only skips
     * the send; analytics still runs. The result Bundle sent is always empty.
     */
    private fun reportBlogPostCommentResult(
        task: Task<AddBlogCommentAttachmentsMultiFileBody>, request: Intent
    ) {
        val receiver = request.getParcelableExtra<ResultReceiver>("receiver")
        val usesFiles = request.hasExtra(Extras.FILES)
        val resultData = Bundle()

        // Only requests that went through prepareAttachments carry FILES, including URI requests
        // that had it added there.
        if (usesFiles) {
            val requestKey = request.getIntExtra(Extras.REQUEST_KEY, 0)
            // remove returns null when the key is absent, for example when setup failed before the
            // entry was stored, and then no notification is shown.
            val internalRequest = blogCommentRequests.remove(requestKey)
            if (internalRequest != null) {
                notificationService.showBlogCommentUploadNotification(
                    applicationContext, internalRequest, request
                )
            }
        }

        if (task.isCancelled) {
            if (receiver != null) receiver.send(DownloadResult.Cancelled.ordinal, resultData)
        } else if (task.isFaulted) {
            // The wrapper keeps the upload error as its cause for the analytics log.
            val exTask = Exception("BlogPostCommentFailed HasAttachment", task.error)
            analyticsService.logError(exTask)
            if (receiver != null) receiver.send(DownloadResult.Failed.ordinal, resultData)
        } else {
            analyticsService.logTimelinePost()
            if (receiver != null) receiver.send(DownloadResult.Success.ordinal, resultData)
        }
    }

    /**
     * Same steps as reportBlogPostCommentResult, for timeline posts and the timelineRequests map.
     */
    private fun reportTimelinePostResult(
        task: Task<PostTimeline>, request: Intent
    ) {
        val receiver = request.getParcelableExtra<ResultReceiver>("receiver")
        val usesFiles = request.hasExtra(Extras.FILES)
        val resultData = Bundle()

        if (usesFiles) {
            val requestKey = request.getIntExtra(Extras.REQUEST_KEY, 0)
            val internalRequest = timelineRequests.remove(requestKey)
            if (internalRequest != null) {
                notificationService.showUploadNotification(
                    applicationContext, internalRequest, request
                )
            }
        }

        if (task.isCancelled) {
            if (receiver != null) receiver.send(DownloadResult.Cancelled.ordinal, resultData)
        } else if (task.isFaulted) {
            val exTask = Exception("TimelinePostFailed HasAttachment", task.error)
            analyticsService.logError(exTask)
            if (receiver != null) receiver.send(DownloadResult.Failed.ordinal, resultData)
        } else {
            analyticsService.logTimelinePost()
            if (receiver != null) receiver.send(DownloadResult.Success.ordinal, resultData)
        }
    }

    /**
     * Returns the files to upload and a label for the notification: the single file's name when
     * there is exactly one attachment, otherwise the pluralized count. Example: three URIs give
     * three cached files and the attachments_count text for 3, while a missing or empty list gives
     * no files and the count text for 0.
     */
    private fun prepareAttachments(
        usesFiles: Boolean, request: Intent
    ): Pair<ArrayList<File>, String> {
        val files = ArrayList<File>()
        val requestText: String
        var attachmentCount = 0
        // only set when there is exactly one attachment
        var file: File? = null
        if (usesFiles) {
            val paths = request.getStringArrayListExtra(Extras.FILES)

            if (paths != null && paths.isNotEmpty()) {
                for (path in paths) {
                    files.add(File(path))
                }
                attachmentCount = paths.size
                if (attachmentCount == 1) {
                    file = File(paths.first())
                }
            }
        } else {
            val uriPaths = ArrayList<String>()
            val uris = request.getStringArrayListExtra(Extras.ATTACHMENTS)
            if (uris != null && !uris.isEmpty()) {
                for (uriStr in uris) {
                    val uri = Uri.parse(uriStr)
                    // An unreadable or invalid URI throws IOException and ends the whole
                    // preparation; copies already made stay in the cache.
                    val cachedFile = copyUriToCache(uri)
                    files.add(cachedFile)
                    uriPaths.add(cachedFile.absolutePath)
                }
                attachmentCount = uris.size
                if (attachmentCount == 1) {
                    file = files.first()
                }
                // Replaces the URIs with their cached paths, so later steps that read FILES get
                // local files.
                request.putStringArrayListExtra(
                    Extras.FILES, uriPaths
                )
            }
        }
        if (file != null) {
            // The name is read back through the FileProvider URI of the local copy, not the
            // original URI.
            val baseName = FilesHelper.getFileNameFromUri(
                applicationContext, applicationContext.toFileProviderUri(
                    file
                )
            )

            requestText = baseName
        } else
            requestText = applicationContext.resources.getQuantityString(
                R.plurals.attachments_count, attachmentCount, attachmentCount
            )
        return Pair(files, requestText)
    }

    companion object : IUploadService {
        /**
         * Expects a non-empty list (first() throws on an empty one), and only the first item
         * decides the extra name: Uri items go under ATTACHMENTS, File items under FILES. Each
         * item is stored by toString(), so Files travel as paths.
         */
        override fun uploadCommentAttachments(attachmentUris: List<Any>, blogPostId: Int, blogPostCommentId: Int, receiver: IUploadResultReceiver) {
            val request = Intent(Actions.UPLOAD_COMMENT_ATTACHMENTS)
            val uriStrings = ArrayList<String>()
            for (uri in attachmentUris) uriStrings.add(uri.toString())
            val extraMapping = if (attachmentUris.first() is Uri)
                Extras.ATTACHMENTS
            else if (attachmentUris.first() is File)
                Extras.FILES
            else ""

            request.putStringArrayListExtra(extraMapping, ArrayList(uriStrings))
            request.putExtra(Extras.BLOG_POST_ID, blogPostId)
            request.putExtra(Extras.BLOG_COMMENT_ID, blogPostCommentId)
            // The ResultReceiver is parcelable, so it travels inside the intent and the service
            // sends results back through it.
            request.putExtra("receiver", UploadResultReceiver(receiver))
            // starts an intent for our service
            enqueueWork(contextService.appContext, UploadServiceForHandlingAttachments::class.java, Companion.JOB_ID, request)
        }

        override fun uploadPostText(postText: String, receiver: IUploadResultReceiver) {
            val request = Intent(Actions.UPLOAD_POST_TEXT)
            request.putExtra(Extras.POST_TEXT, postText)
            request.putExtra("receiver", UploadResultReceiver(receiver))
            // starts an intent for our service
            enqueueWork(contextService.appContext, UploadServiceForHandlingAttachments::class.java, Companion.JOB_ID, request)
        }

        /**
         * Same intent layout as uploadCommentAttachments, with the post text in place of the ids;
         * its action string equals UPLOAD_POST_TEXT.
         */
        override fun uploadPostWithAttachments(attachmentUris: List<Any>, postText: String, receiver: IUploadResultReceiver) {
            val request = Intent(Actions.UPLOAD_POST_MULTIPLE)
            val uriStrings = ArrayList<String>()
            for (uri in attachmentUris) uriStrings.add(uri.toString())

            val extraMapping = if (attachmentUris.first() is Uri)
                Extras.ATTACHMENTS
            else if (attachmentUris.first() is File)
                Extras.FILES
            else ""

            request.putStringArrayListExtra(extraMapping, ArrayList(uriStrings))
            request.putExtra(Extras.POST_TEXT, postText)
            request.putExtra("receiver", UploadResultReceiver(receiver))
            // starts an intent for our service
            enqueueWork(contextService.appContext, UploadServiceForHandlingAttachments::class.java, Companion.JOB_ID, request)
        }

        /**
         * A limit of 0 skips the size check and only copies the file into the cache.
         */
        override fun prepareUpload(uri: Uri?): PrepareUploadResult {
            return prepareUpload(uri, 0)
        }

        /**
         * Status mapping: a null URI or any IOException while sizing or copying gives OpenFailed,
         * a size at or above the limit gives TooLarge, and otherwise OK with the cached file. The
         * size check may already have copied the file, in which case copyUriToCache below returns
         * that cached copy.
         */
        fun prepareUpload(uri: Uri?, maxFileSize: Long): PrepareUploadResult {
            if (uri == null)
                return PrepareUploadResult(PrepareUploadStatus.OpenFailed, null)
            if (maxFileSize > 0) {
                try {
                    if (!isWithinSizeLimit(uri, maxFileSize))
                        return PrepareUploadResult(PrepareUploadStatus.TooLarge, null)
                } catch (ex: IOException) {
                    return PrepareUploadResult(PrepareUploadStatus.OpenFailed, null)
                }

            }

            var file: File? = null
            try {
                file = copyUriToCache(uri)
            } catch (ex: IOException) {
            }

            return if (file == null)
                PrepareUploadResult(PrepareUploadStatus.OpenFailed, null)
            else
                PrepareUploadResult(PrepareUploadStatus.OK, file)
        }

        /**
         * Used as the handler of every UploadResultReceiver, so results are delivered on the main
         * thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        private val analyticsService = ServiceLocator.getInstance().require(IAnalyticsService::class.java)
        private val notificationService = ServiceLocator.getInstance().require(INotificationService::class.java)

        private val contextService = ServiceLocator.getInstance().require(IContextService::class.java)

        /**
         * Shared between the handlers and the report methods, keyed by the request's filenameHash
         * stored in the intent.
         */
        private val timelineRequests = ConcurrentHashMap<Int, FileUploadRequest>()
        private val blogCommentRequests = ConcurrentHashMap<Int, FileUploadRequestBlogPostComments>()

        /**
         * Maps a source URI string to its cached copy, so repeated calls for the same URI do not
         * copy it again.
         */
        private val uploadedFileCache = Hashtable<String, File>()

        private val uploadDir = File(
            contextService!!.appContext.cacheDir.absolutePath + File.separator + "upload" + File.separator
        )

        /**
         * Runs on first use of the companion, so cached uploads left from earlier runs are deleted
         * once per process.
         */
        init {
            resetUploadDir()
        }

        private fun isDirectoryUnavailable(mediaStorageDir: File): Boolean {
            return !mediaStorageDir.exists() && !mediaStorageDir.mkdirs()
        }

        /**
         * A failed delete is ignored, and mkdirs then makes sure the directory exists.
         */
        private fun resetUploadDir() {
            //delete files and dir
            try {
                FilesHelper.deleteRecursively(uploadDir)
            } catch (ignored: IOException) {
            }

            //create dir
            uploadDir.mkdirs()
            uploadDir.deleteOnExit()
        }

        /**
         * Copies an file represented by a a virtual file location and copies it
         * to the cache directory.
         *
         * @param source the source URI.
         * @return the output file.
         * @throws IOException if the source cannot be opened or copied.
         */
        @Throws(IOException::class)
        fun copyUriToCache(source: Uri): File {

            //check if this file was already copied over to cache.
            val context = contextService!!.appContext
            // A cached entry is reused only while its file still exists.
            val cachedFile = uploadedFileCache[source.toString()]
            if (cachedFile != null && cachedFile.exists()) {
                return cachedFile
            }

            val name = FilesHelper.getFileNameFromUri(context, source)

            // Same path as uploadDir, built again here so the directory is recreated if it was
            // removed.
            val destDir = File(context.cacheDir.absolutePath + File.separator + "upload" + File.separator)

            //make sure all directories are in place
            destDir.mkdirs()
            destDir.deleteOnExit()

            // Each copy gets its own directory, so attachments that share a name keep their own
            // content.
            val copyDir = File(destDir, UUID.randomUUID().toString())
            copyDir.mkdirs()
            copyDir.deleteOnExit()

            // File(name).name keeps only the last path segment. The canonical check rejects names
            // such as ".." that would resolve outside the copy directory.
            val destinationFile = File(copyDir, File(name).name)
            if (destinationFile.canonicalFile.parentFile != copyDir.canonicalFile) {
                throw IOException("Invalid file name")
            }
            // A copy that fails removes its incomplete file before the error is rethrown.
            destinationFile.createNewFile()
            destinationFile.deleteOnExit()
            try {
                // Opened through the Intune MAM resolver; a null stream counts as an open failure.
                val inputStream = MAMContentResolverManagement.openInputStream(context.contentResolver, source)
                        ?: throw IOException("Failed to open Uri")

                inputStream.use { input ->
                    FileOutputStream(destinationFile).use { outputStream ->
                        FilesHelper.copyStream(input, outputStream)
                        outputStream.flush()
                    }
                }
            } catch (ex: Exception) {
                destinationFile.delete()
                throw ex
            }
            // Only a completed copy is recorded in the cache.
            uploadedFileCache[source.toString()] = destinationFile
            return destinationFile
        }

        /**
         * Creates a file with the timestamp as the name and the given filetype.
         *
         * @param extension to be appended to the filename
         * @return a new file in the UploadCacheDir.
         */
        fun createTimestampedFile(extension: String): File {
            // Names have one-second resolution, so two calls in the same second with the same
            // extension return the same path; the file itself is not created here.
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
            val currentTimeAndDate = sdf.format(Date())
            if (isDirectoryUnavailable(uploadDir)) uploadDir.mkdirs()
            return File(uploadDir.path + File.separator + currentTimeAndDate + extension)
        }

        /**
         * Checks whether the file is smaller than the given maximum size.
         *
         * @param source      the source URI.
         * @param maxFileSize the maximum size; values below 1048576 are taken as megabytes.
         * @return true if the file is smaller than the maximum size.
         * @throws IOException if the size cannot be determined.
         */
        @Throws(IOException::class)
        fun isWithinSizeLimit(source: Uri, maxFileSize: Long): Boolean {
            val file: File
            var maxFileSize = maxFileSize
            // Example: 10 becomes 10485760 bytes, while 2097152 is kept as bytes.
            if (maxFileSize < 1048576) {
                maxFileSize = 1048576 * maxFileSize
            }
            // Content URIs that are not cached yet are sized from the provider's SIZE column
            // without copying; if the query returns no row, the method falls through to copying.
            if (!uploadedFileCache.containsKey(source.toString()) &&
                "content" == source.getScheme()) {
                try {
                    val cursor = MAMContentResolverManagement.query(
                        contextService!!.appContext.contentResolver, source, null, null, null, null
                    )

                    cursor.use {
                        if (it != null && it.moveToFirst()) {
                            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                            val size = it.getLong(sizeIndex)
                            return size < maxFileSize
                        }
                    }
                } catch (ex: Exception) {
                    throw IOException(ex)
                }
            }
            try {
                file = copyUriToCache(source)
            } catch (ex: Exception) {
                throw IOException(ex)
            }

            // The comparison is strict, so a file exactly at the limit counts as too large.
            return file.length() < maxFileSize
        }

        /**
         * All three enqueue calls use this id, so the uploads share one JobIntentService queue.
         */
        private const val JOB_ID = 1255

        private object Actions {
            const val UPLOAD_POST_TEXT = "uploadTimelinePost"
            const val UPLOAD_POST_MULTIPLE = "uploadTimelinePost"
            const val UPLOAD_COMMENT_ATTACHMENTS = "uploadBlogPostComment"

            const val RETRY_BLOG_POST_COMMENT = "retryBlogPostComment"
            const val RETRY_TIMELINE_POST = "retryTimelinePost"
        }

        private object Extras {
            const val REQUEST_KEY = "requestKey"
            const val POST_TEXT = "postText"
            const val ATTACHMENTS = "attachmentUris"
            const val FILES = "filePaths"

            const val BLOG_POST_ID = "blogPostId"
            const val BLOG_COMMENT_ID = "blogPostCommentId"
        }
    }
}
