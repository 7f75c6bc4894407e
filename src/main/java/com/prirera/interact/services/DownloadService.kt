/*
 * Runs file downloads and cache fills as queued background work and reports each outcome to a
 * receiver supplied by the caller. The companion's IDownloadService methods pack either a
 * path/filename pair or a timeline-item JSON into an Intent and enqueue it. onHandleWork
 * dispatches on the intent action, builds a FileRequest and dedupes it by requestKey through the
 * shared pendingRequests map before starting the transfer. Timeline items are fetched directly
 * with a bearer token. Plain URLs first go through route resolution and cookie authentication
 * (possibly through a WebView login), and get one redirect-following retry after a 302. Each
 * request finishes through its completion task, whose continuation removes the map entry, answers
 * the receiver and posts a notification, while a 200 ms main-handler ticker shows progress for
 * pending requests.
 */
package com.prirera.interact.services

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.ResultReceiver
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.JobIntentService
import bolts.Capture
import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.analytics.DeviceUtils
import com.prirera.interact.enums.DownloadResult
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.prirera.interact.interfaces.IDownloadService
import com.prirera.interact.interfaces.INotificationService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.IWebRouteService
import com.prirera.interact.models.TimelineFile
import com.microsoft.intune.mam.client.widget.MAMWebView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.DelicateCoroutinesApi

/**
 * onHandleWork only starts the work: transfers run on background threads and report through Task
 * continuations, so the handler returns before the file is written. Callers receive results on
 * mainHandler's thread through DownloadResultReceiver.
 */
class DownloadService : JobIntentService() {

    /**
     * Completes the auth task once the cookie store holds a cookie for authUrl after a page load.
     * Intermediate pages that leave no cookie are ignored until the loaded URL equals authUrl
     * itself, which counts as a failed login. The trySet calls make repeated onPageFinished events
     * after completion harmless.
     */
    inner class PageListeningClient : WebViewClient {

        private val completion: TaskCompletionSource<HashMap<String, String>>
        private val authUrl: String

        private val headers = HashMap<String, String>()
        private val cookieManager = CookieManager.getInstance()

        constructor(tcs: TaskCompletionSource<HashMap<String, String>>, fullAuthUrl: String) {
            this.completion = tcs
            this.authUrl = fullAuthUrl
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // The cookie is read for authUrl, not for the page just finished, so a flow that ends
            // on a different page still succeeds once authUrl has a cookie.
            val cookie = cookieManager.getCookie(authUrl)
            if (cookie != null) {
                headers["Cookie"] = cookie
                completion.trySetResult(headers)
            } else if (url == authUrl) {
                completion.trySetError(IOException("Failed to authenticate"))
            }
        }
    }

    /**
     * Progress ticker: each run shows one notification for the pending requests not flagged
     * notified, then reposts itself every 200 ms until pendingDownloads is empty. It is a nested
     * class that reads the companion's fields, so one shared instance serves every job.
     */
    private class ProgressUpdateRunnable : Runnable {
        override fun run() {
            notificationService.showDownloadsNotification(
                contextService.appContext,
                pendingDownloads.values.filterNot { it.notified })

            if (pendingDownloads.isEmpty()) {
                // Ends the chain when nothing is pending; scheduleProgressUpdate restarts it for
                // the next job.
                mainHandler.removeCallbacks(progressRunnable)
            } else {
                mainHandler.postDelayed(progressRunnable, 200L)
            }
        }
    }

    /**
     * Wraps the caller's receiver so the Intent can carry a Parcelable, and delivers results
     * through mainHandler. The weak reference keeps a queued job from holding the caller alive;
     * once the caller has been collected, its results are dropped.
     */
    private class DownloadResultReceiver(receiver: IDownloadResultReceiver) :
        ResultReceiver(mainHandler) {
        private val receiverRef = WeakReference(receiver)

        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            // resultCode is the DownloadResult ordinal sent by sendResultToReceiver and is mapped
            // back by index, so both sides rely on the same enum order.
            receiverRef.get()?.onDownloadResult(DownloadResult.values()[resultCode], resultData)
        }
    }

    companion object : IDownloadService {

        /**
         * Keyed by requestKey: the URL for URL requests and the file GUID for timeline requests.
         * An entry lives from findOrRegisterRequest until sendResultToReceiver removes it. A
         * second intent with the same key attaches to the first request's task instead of
         * downloading again.
         */
        private val pendingRequests = ConcurrentHashMap<String, FileRequest>()
        /**
         * Exposes the same map object, which the progress ticker reads.
         */
        val pendingDownloads: ConcurrentHashMap<String, FileRequest>
            get() {
                return pendingRequests
            }

        /**
         * Handler() binds to the Looper of the thread that first initializes the companion. The
         * ticker, the delayed notifications and the result receivers all run there.
         */
        val mainHandler = Handler()
        private val progressRunnable =
            ProgressUpdateRunnable()

        /**
         * These lookups happen once, on first companion access, and every later request reuses the
         * results.
         */
        private val notificationService =
            ServiceLocator.instance.require(INotificationService::class.java)
        private val tenantInfoService =
            ServiceLocator.instance.require(ITenantInformationService::class.java)
        private val contextService = ServiceLocator.instance.require(IContextService::class.java)

        override fun downloadFile(
            path: String,
            uniqueFilename: String,
            receiver: IDownloadResultReceiver
        ) {
            // Takes the same "download" path as downloadTimelineFile, but with path and filename
            // extras and no timelineItem, so handleDownloadIntent falls back to a URL request.
            val intent = Intent("download")
            intent.putExtra("path", path)
            intent.putExtra("filename", uniqueFilename)
            intent.putExtra("receiver", DownloadResultReceiver(receiver))
            // JobIntentService expects one job ID per service class, which is why all three
            // enqueue methods pass 1254.
            enqueueWork(
                contextService.appContext,
                DownloadService::class.java,
                1254,
                intent
            )
        }

        override fun isDownloadPending(timelineFile: TimelineFile): Boolean {
            // The lookup is by file GUID, so it can only match timeline requests; URL requests are
            // keyed by URL.
            return pendingRequests[timelineFile.fileGuid] != null
        }

        /**
         * Copies a cached timeline file into the public Downloads directory under a unique name.
         * It copies from the plain cache file first; for videos only, it falls back to the video
         * cache spans when that copy did not happen. On success it builds a CacheToDownloadRequest
         * only to drive the result notification; that request is not added to pendingRequests
         * here.
         */
        override fun copyCacheToDownloads(timelineFile: TimelineFile): Boolean {
            val destFile = File(
                FilesHelper.getUniqueFilePath(
                    Environment.getExternalStorageDirectory().path +
                            File.separator +
                            Environment.DIRECTORY_DOWNLOADS, timelineFile.titleParam
                )
            )

            // Cache naming shared with isCached and TimelineFileRequestCache: the GUID followed by
            // the extension.
            val cacheFileName = timelineFile.fileGuid + timelineFile.extension
            val cacheFile = File(
                contextService.appContext.cacheDir,
                cacheFileName
            )

            var copied = false
            // A zero-length file is treated as absent, the same rule used by isCached,
            // startDownloadIfNeeded and tryReuseFile.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                try {
                    FileOutputStream(destFile).use { destFileOutputStream ->
                        FileInputStream(cacheFile).use { FilesHelper.copyStream(it, destFileOutputStream) }
                        destFileOutputStream.flush()
                    }

                    // Only reached when both streams closed without an IOException; a swallowed
                    // exception leaves copied false so the video fallback can still run.
                    copied = true
                } catch (ioe: IOException) {
                }
            }

            if (!copied && timelineFile.isVideo) {
                copied = writeCachedVideo(timelineFile, destFile)
            }

            if (copied) {
                val request = CacheToDownloadRequest(timelineFile.copy(), destFile)
                notificationService.showDownloadResult(contextService.appContext, request)
            }

            return copied
        }

        override fun downloadTimelineFile(
            timelineFileJson: String,
            receiver: IDownloadResultReceiver
        ) {
            val intent = Intent("download").apply {

                putExtra("timelineItem", timelineFileJson)
                putExtra("receiver", DownloadResultReceiver(receiver))
            }

            enqueueWork(
                contextService.appContext,
                DownloadService::class.java,
                1254,
                intent
            )
        }

        override fun cacheTimelineFile(timelineFileJson: String, receiver: IDownloadResultReceiver) {
            val intent = Intent("cache").apply {
                putExtra("timelineItem", timelineFileJson)
                putExtra("receiver", DownloadResultReceiver(receiver))
            }

            enqueueWork(
                contextService.appContext,
                DownloadService::class.java,
                1254,
                intent
            )
        }

        /**
         * True when the plain cache file is non-empty or, for videos, when VideoCache reports more
         * than zero cached bytes. A partially cached video therefore counts as cached here, while
         * writeCachedVideo later demands the full range.
         */
        override fun isCached(timelineFile: TimelineFile): Boolean {
            val cacheFileName = timelineFile.fileGuid + timelineFile.extension
            val cacheFile = File(
                contextService.appContext.cacheDir,
                cacheFileName
            )
            if (cacheFile.exists() && cacheFile.length() > 0)
                return true

            if (timelineFile.isVideo) {
                return getCachedVideoLength(timelineFile) > 0
            }

            return false
        }

        /**
         * Rebuilds a video from VideoCache by writing its cached spans to destFile in the order
         * getCachedSpans returns them. Local file URIs serve as the cache key directly; otherwise
         * the key is the full tenant URL, and without tenant info the method returns false.
         * Example: an expected length of 1000 with spans of 600 and 400 bytes writes 1000 bytes
         * and succeeds; any other total deletes destFile and returns false.
         */
        private fun writeCachedVideo(timelineFile: TimelineFile, destFile: File): Boolean {
            val url = if (FilesHelper.isFileUri(timelineFile.path))
                timelineFile.path
            else {
                val tenantInfo = tenantInfoService.getTenantInfo()
                tenantInfo?.let { timelineFile.getFullUrl(it.apiDomain) }
            }
            val videoCache = VideoCache.Companion.getOrCreateCache()

            try {
                var totalBytesWritten: Long = 0
                val totalLengthExpected = getCachedVideoLength(timelineFile)
                if (totalLengthExpected > 0 && url != null) {
                    // Requires the whole range from byte 0 to the expected length before any
                    // output file is created.
                    if (videoCache.isCached(url, 0, totalLengthExpected)) {
                        FileOutputStream(destFile).use { destStream ->
                            val cacheFiles = videoCache.getCachedSpans(url)
                            for (cachedIndex in cacheFiles) {
                                FileInputStream(cachedIndex.file!!).use { srcStream ->
                                    totalBytesWritten += FilesHelper.copyStream(
                                        srcStream,
                                        destStream
                                    )
                                }
                            }
                        }

                        if (totalBytesWritten == totalLengthExpected) {
                            return true
                        }
                        destFile.delete()
                    }
                }
            } catch (e: IOException) {

            }

            return false
        }

        /**
         * Prefers the size recorded on the timeline item. Only when that size is zero or negative
         * does it ask VideoCache for the cached length starting at byte 0. Returns 0 when no
         * tenant info exists.
         */
        private fun getCachedVideoLength(timelineFile: TimelineFile): Long {
            if (timelineFile.size > 0)
                return timelineFile.size

            val tenantInfo = tenantInfoService.getTenantInfo() ?: return 0

            val url = timelineFile.getFullUrl(tenantInfo.apiDomain)
            val videoCache = VideoCache.Companion.getOrCreateCache()
            return videoCache.getCachedLength(url!!, 0, Long.MAX_VALUE)
        }

    }

    /**
     * Common state for every request kind. completion is the task callers wait on, authHeaders
     * holds the auth headers, and notified suppresses notifications. The volatile fields are
     * written by the download thread and read by the main-thread ticker.
     */
    abstract class FileRequest {
        /**
         * Tenant base URL captured at construction, or an empty string when none is known.
         * Relative URLs are prefixed with it, and resolveUrl strips it again.
         */
        val tenantKey: String
        abstract val destinationFile: File
        /**
         * Key into pendingRequests and the value stored in the intent's requestKey extra, which is
         * what a cancel intent has to send.
         */
        abstract val requestKey: String
        abstract val url: String
        abstract val isRetry: Boolean
        abstract val fileName: String
        val completion: TaskCompletionSource<String>
        val authHeaders: Capture<HashMap<String, String>>
        var notified: Boolean = false

        @Volatile
        var bytesTransferred: Long = 0L

        @Volatile
        var totalLength: Long = 0L
            set(value) {
                // Setting totalLength also recomputes largeFile: a length above 3145728 bytes
                // marks the request large. For example, 4000000 gives true, while an unknown
                // length of -1 gives false.
                field = value
                largeFile = value > 3145728
            }

        @Volatile
        var largeFile: Boolean = false

        /**
         * Runs before each subclass constructor body, so tenantKey is already set when the
         * subclasses build their URLs.
         */
        constructor() {
            tenantKey = tenantInfoService.getTenantBaseUrl() ?: ""
            completion = TaskCompletionSource()
            authHeaders = Capture()
        }
    }

    /**
     * Downloads a plain URL into the external Downloads directory under the caller's unique file
     * name; the absolute URL is the key.
     */
    inner class URLRequestDownload : FileRequest {
        override val destinationFile: File
        override val requestKey: String
        override val url: String
        override val isRetry: Boolean
        override val fileName: String
        val uniqueFilename: String

        constructor(urlInput: String, uniqueFilename: String, isRetry: Boolean = false) : super() {
            // Relative inputs are joined to tenantKey after one leading slash is dropped: base
            // "B/" with "/docs/a" gives "B/docs/a". Anything starting with "http", including
            // "https", is used as given.
            url =
                if (!urlInput.startsWith("http"))
                    tenantKey + urlInput.removePrefix("/")
                else urlInput
            // Set only for the second attempt after a 302; it forces a fresh login and lets the
            // connection follow redirects.
            this.isRetry = isRetry
            this.fileName = uniqueFilename
            this.uniqueFilename = uniqueFilename
            destinationFile = File(
                Environment.getExternalStorageDirectory().path +
                        File.separator +
                        Environment.DIRECTORY_DOWNLOADS, uniqueFilename
            )
            requestKey = url!!
        }
    }

    /**
     * Same URL handling as URLRequestDownload, but the file goes to the app cache directory and
     * notified starts true, keeping the request out of progress and result notifications.
     */
    inner class URLRequestCache : FileRequest {
        override val destinationFile: File
        override val requestKey: String
        override val url: String
        override val isRetry: Boolean
        override val fileName: String
        val uniqueFilename: String

        constructor(urlInput: String, uniqueFilename: String, isRetry: Boolean = false) : super() {
            url =
                if (!urlInput.startsWith("http"))
                    tenantKey + urlInput.removePrefix("/")
                else urlInput
            this.isRetry = isRetry
            this.fileName = uniqueFilename
            this.uniqueFilename = uniqueFilename
            destinationFile =
                File(contextService.appContext.cacheDir, uniqueFilename)
            requestKey = url!!

            notified = true // We don't want to display downloads
        }
    }

    /**
     * Cache fill for a timeline item. The file goes to cacheDir as GUID plus extension, the name
     * isCached and copyCacheToDownloads look for. The GUID is the key, so repeated requests for
     * one item share a single download.
     */
    inner class TimelineFileRequestCache : FileRequest {
        val cacheFileName: String
        val timelineFile: TimelineFile
        private val guid: String
        override val destinationFile: File
        override val url: String
        override val requestKey: String
        override val isRetry: Boolean
        override val fileName: String

        constructor(timelineFile: TimelineFile, isRetry: Boolean = false) : super() {
            this.timelineFile = timelineFile
            this.cacheFileName = timelineFile.fileGuid + timelineFile.extension
            this.isRetry = isRetry
            this.destinationFile =
                File(contextService.appContext.cacheDir, cacheFileName)
            this.guid = timelineFile.fileGuid
            this.fileName = timelineFile.titleParam
            // Without tenant info the URL is empty, so the failure only surfaces when the download
            // runs.
            this.url = (tenantInfoService.getTenantInfo()?.apiDomain?.let { domain ->
                timelineFile.getFullUrl(domain)
            }) ?: ""

            requestKey = guid

            notified = true // We don't want to display downloads
        }
    }

    inner class TimelineFileRequestDownload : FileRequest {
        val downloadFileName: String
        val timelineFile: TimelineFile
        private val guid: String
        override val destinationFile: File
        override val url: String
        override val requestKey: String
        override val isRetry: Boolean
        override val fileName: String

        constructor(timelineFile: TimelineFile, isRetry: Boolean = false) : super() {
            this.downloadFileName = FilesHelper.getDownloadsPath(timelineFile.titleParam)
            this.isRetry = isRetry
            this.destinationFile =
                File(
                    Environment.getExternalStorageDirectory().path + File.separator +
                            Environment.DIRECTORY_DOWNLOADS, downloadFileName
                )
            this.guid = timelineFile.fileGuid
            this.fileName = downloadFileName
            this.timelineFile = timelineFile.copy(
                path = "file://" + destinationFile.absolutePath,
                titleParam = downloadFileName
            )
            this.url = (tenantInfoService.getTenantInfo()?.apiDomain?.let { domain ->
                timelineFile.getFullUrl(domain)
            }) ?: ""

            requestKey = guid
        }
    }

    /**
     * Describes a file already copied out of the cache so the notification service can report it.
     * It has no URL and an empty requestKey, and largeFile is forced true whatever totalLength is.
     * It is nested rather than inner so the companion's copyCacheToDownloads can construct it
     * without a service instance.
     */
    class CacheToDownloadRequest : FileRequest {
        override val destinationFile: File
        val timelineFile: TimelineFile
        override val url: String
        override val isRetry: Boolean
        override val requestKey: String
        override val fileName: String
        private val baseName: String
        private val itemId: String

        constructor(timelineFile: TimelineFile, file: File) : super() {
            this.isRetry = false
            this.fileName = file.name
            this.baseName = file.name
            this.url = ""
            this.destinationFile = file
            this.itemId = ""
            this.timelineFile = timelineFile.copy(
                path = "file://" + file.absolutePath,
                titleParam = file.name
            )

            requestKey = itemId

            largeFile = true
        }
    }

    /**
     * Restarts the progress ticker, then dispatches on the action. An unknown action is reported
     * to the receiver as a failure carrying an IllegalArgumentException.
     */
    override fun onHandleWork(intent: Intent) {
        scheduleProgressUpdate()

        when (intent.action) {
            "download" -> handleDownloadIntent(intent)
            "cancel" -> handleCancelIntent(intent)
            "cache" -> handleCacheIntent(intent)
            else -> sendResultToReceiver(
                Task.forError(java.lang.IllegalArgumentException("Unexpected Action: " + intent.action)),
                intent
            )
        }
    }

    private fun scheduleProgressUpdate() {
        // Removing the callback first keeps a single ticker chain when several jobs arrive close
        // together.
        mainHandler.removeCallbacks(progressRunnable)
        mainHandler.postDelayed(progressRunnable, 200L)
    }

    /**
     * Cancels a pending request by its requestKey extra. A missing extra falls back to the text
     * "KEY NOT SET", which only matches a request registered under that text. Cancelling just
     * marks the completion task: copyWithProgress notices at its next chunk, and the original
     * intent's continuation reports Cancelled and deletes the destination file.
     */
    private fun handleCancelIntent(intent: Intent) {
        val key = intent.getStringExtra("requestKey") ?: "KEY NOT SET"

        val request = pendingRequests[key] ?: return

        request.completion.trySetCancelled()
    }

    /**
     * A non-blank timelineItem extra selects a timeline cache request. Otherwise the path and
     * filename extras are required, and a missing one turns into a faulted task.
     */
    private fun handleCacheIntent(intent: Intent) {

        val requestTask = parseTimelineFile(intent)?.let { file ->
            handleTimelineCache(file, intent)
        } ?: try {
            val path = intent.getStringExtra("path")
                ?: throw IllegalArgumentException("Intent.path was null in handleCacheIntent")
            val uniqueFileName = intent.getStringExtra("filename")
                ?: throw IllegalArgumentException("Intent.ExtraFilename was null in handleCacheIntent")
            handleUrlCache(path, uniqueFileName, intent)
        } catch (e: IllegalArgumentException) {
            e.message?.let { Log.w("DownloadService", it) }
            Task.forError<String>(IllegalArgumentException(e.message))
        }

        // continueWith runs whether the task succeeds, faults or is cancelled, so the receiver is
        // answered and the map entry cleared in each of those cases.
        requestTask.continueWith {
            sendResultToReceiver(it, intent)
        }
    }

    /**
     * Mirrors handleCacheIntent for downloads, except that any exception while reading the extras
     * or starting the request becomes a faulted task.
     */
    private fun handleDownloadIntent(intent: Intent) {

        val requestTask = parseTimelineFile(intent)?.let { file ->
            handleTimelineDownload(file, intent)
        } ?: try {
            val path = intent.getStringExtra("path")
                ?: throw IllegalArgumentException("Intent.path in handleDownloadIntent was null")
            val uniqueFileName = intent.getStringExtra("filename")
                ?: throw IllegalArgumentException("Intent.ExtraFilename in handleDownloadIntent was null")
            handleUrlDownload(path, uniqueFileName, intent)
        } catch (e: Exception) {
            Log.i("DownloadService", e.message!!)
            Task.forError<String>(IllegalArgumentException(e.message))
        }

        requestTask.continueWith {
            sendResultToReceiver(it, intent)
        }
    }

    private fun parseTimelineFile(intent: Intent): TimelineFile? {
        val json = intent.getStringExtra("timelineItem")
        // Blank or missing JSON yields null, which sends the caller down the path/filename branch.
        return if (!json.isNullOrBlank()) TimelineFile.fromJson(json) else null
    }

    private fun handleTimelineCache(timelineFile: TimelineFile, intent: Intent): Task<String> {
        // A GUID is required because it becomes both the requestKey and the cache file name.
        if (timelineFile.fileGuid.isBlank()) {
            return Task.forError(IllegalArgumentException("Timeline item must include a GUID"))
        }

        val request = TimelineFileRequestCache(timelineFile)
        // If the GUID is already pending, the caller gets the running task; otherwise the request
        // is registered and downloaded directly with a bearer token.
        return findOrRegisterRequest(request, intent) ?: startDownloadIfNeeded(request)
    }

    private fun handleUrlCache(url: String, filename: String, intent: Intent): Task<String> {
        if (url.isEmpty()) {
            return Task.forError(IllegalArgumentException("Download item must include a path"))
        }

        val request = URLRequestCache(url, filename)
        var task = findOrRegisterRequest(request, intent)

        if (task == null) {
            // A first attempt that fails with the message "302" is repeated once with a new
            // request flagged isRetry. Any other outcome, including a failure of that second
            // attempt, passes through unchanged. The retry object is not put in pendingRequests;
            // the map entry stays the first request under the same key.
            task = sendRequest(request).continueWithTask {
                if (it.isFaulted && "302" == it.error.message) {
                    sendRequest(URLRequestCache(url, filename, true))
                } else {
                    it
                }
            }
        }

        return task
    }

    private fun handleTimelineDownload(timelineFile: TimelineFile, intent: Intent): Task<String> {
        if (timelineFile.fileGuid.isBlank()) {
            return Task.forError(IllegalArgumentException("Timeline item must include a GUID"))
        }

        val request = TimelineFileRequestDownload(timelineFile.copy())
        return findOrRegisterRequest(request, intent) ?: startDownloadIfNeeded(request)
    }

    private fun handleUrlDownload(url: String, filename: String, intent: Intent): Task<String> {
        if (url.isEmpty()) {
            return Task.forError(IllegalArgumentException("Download item must include a path"))
        }

        val request = URLRequestDownload(url, filename)
        var task = findOrRegisterRequest(request, intent)

        if (task == null) {
            // Same single 302 retry as in handleUrlCache.
            task = sendRequest(request).continueWithTask {
                if (it.isFaulted && "302" == it.error.message) {
                    sendRequest(URLRequestDownload(url, filename, true))
                } else {
                    // Not 302, carry on...
                    it
                }
            }
        }

        return task
    }

    /**
     * When the key is already pending, returns the existing task and leaves the intent without a
     * requestKey extra. For that duplicate intent, sendResultToReceiver then removes nothing and
     * shows no notification. A new request is registered and its key stored in the intent, and the
     * null return tells the caller to start the transfer.
     */
    private fun findOrRegisterRequest(request: FileRequest, intent: Intent): Task<String>? {

        val existingRequest = pendingRequests[request.requestKey]
        if (existingRequest != null) {
            return existingRequest.completion.task
        }

        pendingRequests[request.requestKey] = request
        intent.putExtra("requestKey", request.requestKey)
        return null
    }

    /**
     * Timeline transfer. A non-empty destination file is returned at once without touching
     * completion. Otherwise a background task sends a GET with the bearer token, the tenant GUID
     * header and a fixed User-Agent, streams the body to disk and completes the request's task
     * with the file path. Because the connection is cast to HttpsURLConnection, a non-HTTPS URL
     * ends as a ClassCastException error.
     */
    private fun startDownloadIfNeeded(request: FileRequest): Task<String> {
        if (request.destinationFile.exists() && request.destinationFile.length() > 0) {
            return Task.forResult(request.destinationFile.absolutePath)
        }

        Task.callInBackground {
            try {
                tenantInfoService.getTenantInfo()?.let { tenantInfo ->
                    val tenantGuid = tenantInfo.tenantGuid
                    val token = ServiceLocator.instance.require(IAuthenticationService::class.java)
                        .getToken()

                    val connection = URL(request.url).openConnection() as HttpsURLConnection
                    connection.requestMethod = "GET"
                    connection.setRequestProperty("User-Agent", "interact-app-agent")
                    connection.setRequestProperty("Authorization", "Bearer " + token)
                    connection.setRequestProperty("X-Tenant", tenantGuid)
                    connection.connect()
                    connection.responseCode

                    val contentLength = connection.contentLength
                    // An unknown length of -1 is stored as is, which leaves largeFile false.
                    request.totalLength = contentLength.toLong()
                    // -1 means the server did not send a content length
                    val lengthKnown = contentLength != -1
                    if (lengthKnown) {
                        contentLength.toString()
                    }

                    saveStreamToFile(request, connection.inputStream)

                    // The check only runs when the server sent a length. For example, a
                    // Content-Length of 5000 with 4096 bytes on disk deletes the file and fails
                    // the task.
                    if (lengthKnown && request.destinationFile.length() != request.totalLength) {
                        val message =
                            "File length mismatch, expected $contentLength bytes, size on disk ${request.destinationFile.length()} bytes"
                        request.destinationFile.delete()

                        throw IOException(message)
                    }

                    request.completion.setResult(request.destinationFile.absolutePath)
                } ?: throw IOException("Tenant information unavailable")
            } catch (e: InterruptedIOException) {
                // A cancel has already completed the task, and setError on a completed
                // TaskCompletionSource throws. So the error is only set for interruptions that
                // were not cancellations.
                if (!request.completion.task.isCancelled) {
                    request.completion.setError(e)
                }
            } catch (e: Exception) {
                request.completion.setError(e)
            } finally {
                request.completion.task.isCancelled
            }
        }

        return request.completion.task
    }

    /**
     * Skips the network when the destination already has content. Timeline requests also need the
     * recorded size to be unknown (0) or equal to the file length: size 2048 with 2048 bytes on
     * disk is reused, while 1000 bytes on disk means a new download that overwrites the file. URL
     * requests reuse any non-empty file; other request kinds never do.
     */
    private fun tryReuseFile(request: FileRequest): Boolean {
        val reuse = request.destinationFile.exists() && request.destinationFile.length() > 0
                && when (request) {
            is TimelineFileRequestCache -> request.timelineFile.size == 0L || request.timelineFile.size == request.destinationFile.length()
            is TimelineFileRequestDownload -> request.timelineFile.size == 0L || request.timelineFile.size == request.destinationFile.length()
            is URLRequestDownload -> true
            is URLRequestCache -> true
            else -> false
        }

        if (reuse) {
            request.completion.setResult(request.destinationFile.absolutePath)
        }

        return reuse
    }

    /**
     * Final step for every handled download or cache intent. It removes the request this intent
     * registered, schedules the notification 200 ms later on mainHandler, and sends a
     * DownloadResult ordinal with the intent's timelineItem and filename extras. Cancelled and
     * failed requests lose their destination file; a failure also carries the exception and a
     * success carries the file path. Any exception, such as a missing receiver, is logged and
     * nothing is sent.
     */
    private fun sendResultToReceiver(
        task: Task<String>,
        intent: Intent
    ) {
        try {
            val receiver = intent.getParcelableExtra<ResultReceiver>("receiver")
                ?: throw IllegalArgumentException("Intent.Receiver in onTaskCompleted was null")

            val bundle = Bundle()

            val requestKey = intent.getStringExtra("requestKey")
            // Null when this intent only joined an existing request; the removal and file deletion
            // are then left to the intent that registered it.
            val request = requestKey?.let { pendingRequests.remove(it) }
            mainHandler.postDelayed({ showNotification(request, task) }, 200L)
            copyIntentExtrasToBundle(bundle, intent)

            when {
                task.isCancelled -> {
                    request?.destinationFile?.delete()
                    receiver.send(DownloadResult.Cancelled.ordinal, bundle)
                }
                task.isFaulted -> {
                    request?.destinationFile?.delete()
                    bundle.putSerializable("exception", task.error)
                    receiver.send(DownloadResult.Failed.ordinal, bundle)
                }
                else -> {
                    bundle.putString("path", task.result)
                    receiver.send(DownloadResult.Success.ordinal, bundle)
                }
            }
        } catch (e: Exception) {
            e.message?.let { Log.w("DownloadService", it) }
            Task.forError<String>(IllegalArgumentException(e.message))
        }
    }

    private fun copyIntentExtrasToBundle(bundle: Bundle, intent: Intent) {
        bundle.putString("timelineItem", intent.getStringExtra("timelineItem"))
        bundle.putString("filename", intent.getStringExtra("filename"))
    }

    /**
     * Requests with notified set are skipped, which covers the cache requests. Failures and
     * cancellations get the download notification. A success shows a result only when bytes were
     * actually transferred, so a reused file or an early return from startDownloadIfNeeded shows
     * nothing.
     */
    @DelicateCoroutinesApi
    private fun showNotification(request: FileRequest?, task: Task<String>) {
        request ?: return

        if (request.notified)
            return

        if (task.isFaulted || task.isCancelled) {
            notificationService.showDownloadNotification(
                applicationContext,
                request
            )
        } else {
            if (request.bytesTransferred > 0) {
                notificationService.showDownloadResult(
                    applicationContext,
                    request
                )
            }

             //No notification if not transferred
        }
    }

    /**
     * URL pipeline: resolve the route, get cookie headers for the resolved URL, store them on the
     * request, then start the transfer. onSuccessTask skips the later steps after a fault, so a
     * failed resolve or login returns a faulted task while the request's own completion stays
     * unset.
     */
    private fun sendRequest(request: FileRequest): Task<String> {
        return resolveUrl(request.url, request.tenantKey)
            .onSuccessTask { getAuthHeaders(it.result, request.isRetry) }
            .onSuccessTask {
                request.authHeaders.set(it.result)

                downloadAsync(request)
            }
    }

    /**
     * Returns the completion task right away; performHttpDownload completes it on the background
     * thread.
     */
    private fun downloadAsync(request: FileRequest): Task<String> {

        ThreadHelper.runInBackground {
            performHttpDownload(request)
        }

        return request.completion.task
    }

    /**
     * Sends a GET that carries only the Cookie header. Redirects are followed only on a retry, so
     * on a first attempt a 302 surfaces as an IOException with the message "302", which the
     * handlers use as their retry signal. IOExceptions, including a cancellation thrown by
     * copyWithProgress, go through trySetError because the task may already be cancelled.
     */
    private fun performHttpDownload(request: FileRequest) {

        if (tryReuseFile(request))
            return

        try {
            val connection = if (request.url.startsWith("https")) {
                (URL(request.url).openConnection() as HttpsURLConnection)
            } else {
                (URL(request.url).openConnection() as HttpURLConnection)
            }
            connection.requestMethod = "GET"
            val headers = request.authHeaders.get()
            connection.setRequestProperty("Cookie", headers["Cookie"])
            connection.instanceFollowRedirects = request.isRetry
            connection.connect()

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                throw IOException("302")
            }

            saveStreamToFile(request, connection.inputStream)
            request.completion.setResult(request.destinationFile.absolutePath)

        } catch (e: ClassCastException) {
            request.completion.setError(e)
        } catch (e: ProtocolException) {
            var message = e.message.toString()
            // The message sent to analytics gets device details appended before the task is failed
            // with the original exception.
            message += "  \n" + "DeviceInfo: " + DeviceUtils.getDeviceInfo() + " \n" + "Device: " + Build.DEVICE + " \n" + "Model: " + Build.MODEL + " \n" + "ABI: " + Build.SUPPORTED_ABIS.joinToString(
                ", "
            ) + " \n" + "Manufacturer: " + Build.MANUFACTURER + " "
            ServiceLocator.instance.require(IAnalyticsService::class.java)
                .logError(ProtocolException(message))
            request.completion.setError(e)
        } catch (e: IOException) {
            request.completion.trySetError(e)
        }
    }

    /**
     * Uses the stored cookies for the URL unless this is a retry. A retry, or a URL with no
     * cookies, clears the session cookies and then loads the URL in a WebView until
     * PageListeningClient finds a cookie. The WebView step starts only in the removeSessionCookies
     * callback, so the old session is gone before the login page loads.
     */
    private fun getAuthHeaders(url: String, isRetry: Boolean): Task<HashMap<String, String>> {
        val cookieManager = CookieManager.getInstance()
        val headers = HashMap<String, String>()

        val cachedCookies = cookieManager.getCookie(url)
        if (cachedCookies != null && !isRetry) {
            headers["Cookie"] = cachedCookies
            return Task.forResult(headers)
        }

        val completion = TaskCompletionSource<HashMap<String, String>>()

        cookieManager.removeSessionCookies {
            openAuthPage(completion, url)
        }

        return completion.task
    }

    /**
     * Creates and loads the WebView on the main thread, then destroys it on the UI executor once
     * the task completes, whether with cookies or with an error.
     */
    private fun openAuthPage(
        completion: TaskCompletionSource<HashMap<String, String>>,
        fullAuthUrl: String
    ) {
        ThreadHelper.postToMain {
            val webView = MAMWebView(contextService.appContext)
            webView.webViewClient = PageListeningClient(completion, fullAuthUrl)
            webView.loadUrl(fullAuthUrl)
            completion.task.continueWith({ webView.destroy() }, Task.UI_THREAD_EXECUTOR)
        }
    }

    /**
     * Turns the request URL into a route by removing the tenant base and adding a leading slash:
     * base "B/" with URL "B/docs/a" gives "/docs/a". A URL that does not start with the base keeps
     * its full text after the slash. The resolved result is only used to fetch cookies; the
     * download itself still uses request.url.
     */
    private fun resolveUrl(url: String, currentWebDomain: String): Task<String> {
        var route = url
        route = route.removePrefix(currentWebDomain)
        route = "/$route"

        val webRouteService = ServiceLocator.instance.require(IWebRouteService::class.java)
        return webRouteService.resolveRouteWithDomain(route, false)
    }

    /**
     * Overwrites the destination (append false) and closes both streams even when the copy throws.
     */
    private fun saveStreamToFile(request: FileRequest, inStream: InputStream) {
        FileOutputStream(request.destinationFile, false).use { outStream ->
            inStream.use { copyWithProgress(it, outStream, request) }
            outStream.flush()
        }
    }

    /**
     * Copies in 8192-byte chunks, checking for cancellation before each write and publishing the
     * running count to bytesTransferred for the ticker. If each read fills the buffer, a
     * 20000-byte body moves the count to 8192, 16384 and then 20000. On cancellation it throws
     * InterruptedIOException carrying the count so far, converted to Int; bytes already written
     * stay in the output.
     */
    @Throws(IOException::class)
    fun copyWithProgress(input: InputStream, output: OutputStream, request: FileRequest): Long {
        var readBytes: Int
        val data = ByteArray(8192)
        var byteCount: Long = 0

        readBytes = input.read(data)
        while (readBytes != -1) {
            if (request.completion.task.isCancelled) {
                val e = InterruptedIOException("Task has been cancelled")
                e.bytesTransferred = request.bytesTransferred.toInt()
                throw e
            } else {
                output.write(data, 0, readBytes)
                byteCount += readBytes
                request.bytesTransferred = byteCount
            }
            readBytes = input.read(data)
        }
        return byteCount
    }
}
