/*
 * Shows a web page in a WebView under a toolbar and handles the page's downloads, image saving
 * from a long press, and file-input requests. onMAMCreate reads the title and URL from the intent
 * and calls setupWebView, which attaches the page client, the chrome client and a download
 * listener. Downloads pass through downloadFromHeaders or the context menu into startDownload, and
 * the service reports back to onDownloadResult, which opens the saved file in a viewer. The file
 * chooser callback is shared between CustomWebChromeClient and onMAMActivityResult under request
 * code 100, and download headers are kept in fields so they survive the permission request.
 */
package com.prirera.interact.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityWebviewBinding
import com.prirera.interact.enums.DownloadResult
import com.prirera.interact.extensions.getQueryParameter
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.helpers.CustomWebViewClient
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.prirera.interact.interfaces.IDownloadService
import com.prirera.interact.interfaces.IWebViewHost

import java.io.File

class WebViewActivity : BaseMVPActivity(), IWebViewHost, IDownloadResultReceiver {
    /**
     * Holds the page's pending file chooser callback until onMAMActivityResult passes it the
     * picked URIs, after which it is cleared.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    private val TAG = "WebViewActivity"

    private val analytics: IAnalyticsService by lazy { ServiceLocator.instance.require(IAnalyticsService::class.java) }
    /**
     * These three fields keep the last download listener's arguments so onRequestPermissionsResult
     * can replay the same download once storage permission is granted.
     */
    private var downloadUrl = ""
    private var contentDisposition = ""
    private var mimeType = ""
    private val binding: ActivityWebviewBinding by lazy { ActivityWebviewBinding.inflate(layoutInflater) }

    /**
     * Looks up the download service on each call and passes this activity as receiver, so the
     * outcome arrives in onDownloadResult.
     */
    private fun startDownload(uniqueFilename: String, fileUri: String) {
        ServiceLocator.instance.require(IDownloadService::class.java)
            .downloadFile(fileUri, uniqueFilename, this)
    }

    override fun onDownloadResult(resultCode: DownloadResult, resultData: Bundle?) {
        // Results that arrive while the activity is finishing are dropped, so no viewer or dialog
        // is started.
        if (isFinishing)
            return
        // Without result data there is no filename or path, so only the progress bar is hidden.
        if (resultData == null) {
            binding.progressBar.visibility = View.GONE
            return
        }
        val filename = resultData.getString("filename")
        when (resultCode) {
            DownloadResult.Success -> {
                // Open file
                try {
                    // A missing path throws into the IllegalArgumentException handler below, which
                    // only logs the message, so nothing is opened.
                    val path = resultData.getString("path") ?: throw IllegalArgumentException("Intent file path was null in onReceiveResult")
                    // A content URI is used instead of a raw file path so the viewer app can read
                    // the file through the URI permission flags set below.
                    val fileUri = toFileProviderUri(File(path))
                    val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(fileUri, FilesHelper.getMimeTypeFromUri(this@WebViewActivity, fileUri))
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    }
                    startActivity(viewIntent)
                } catch (noAvailableApp: ActivityNotFoundException) {
                    runOnUiThread {
                        // Reached when no installed app handles the file's MIME type; the filename
                        // is formatted into the message string.
                        PopupHelper.showTextMessage(this, String.format(resources.getString(R.string.please_install_viewer), filename))
                    }
                } catch (e: IllegalArgumentException) {
                    e.message?.let { Log.w(TAG, it) }
                }
            }
            DownloadResult.Failed -> {
                runOnUiThread {
                    PopupHelper.showMessage(this, R.string.dialog_timeline_post_file_open_error)
                }
            }
            else -> { /* Nothing */ }
        }
        // Runs after every result code, including both catch paths, so the progress bar is always
        // hidden at this point.
        binding.progressBar.visibility = View.GONE
    }

    override fun getViewBinding(): ActivityWebviewBinding {
        return binding
    }

    /**
     * Sends the page's file-input requests to a system picker started for result with request code
     * 100.
     */
    class CustomWebChromeClient(private val activity: WebViewActivity) : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // A chooser that is still pending is answered with null first, so only one callback is
            // outstanding at a time.
            if (activity.fileChooserCallback != null) {
                activity.fileChooserCallback!!.onReceiveValue(null)
                activity.fileChooserCallback = null
            }
            activity.fileChooserCallback = filePathCallback
            val intent = fileChooserParams!!.createIntent()
            try {
                activity.startActivityForResult(intent, 100)
            } catch (e: ActivityNotFoundException) {
                // With no picker app the callback is dropped and false tells the WebView the
                // chooser was not shown.
                activity.fileChooserCallback = null
                Toast.makeText(activity.applicationContext,
                    activity.getString(R.string.filepicker_failed),
                    Toast.LENGTH_LONG)
                    .show()
                return false
            }
            // Returning true means the callback will be answered later in onMAMActivityResult.
            return true
        }
    }

    private fun downloadFromHeaders(url: String, contentDisposition: String, mimeType: String) {
        // A filename parameter from the header wins; otherwise URLUtil guesses a name from the
        // URL, header and MIME type.
        var filename = contentDisposition.getQueryParameter("filename")
        if (filename == null) {
            filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
        }
        // Removes backslash, slash, colon, asterisk, question mark, quote, angle brackets and
        // pipe, so "a/b:c?.pdf" becomes "abc.pdf".
        filename = filename.replace("[\\\\/:*?\"<>|]".toRegex(), "")
        // Download file
        startDownload(filename, url)
    }

    override fun onCreateContextMenu(contextMenu: ContextMenu, view: View, contextMenuInfo: ContextMenu.ContextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo)
        // The save item is offered only when the long-pressed element is an image or an image
        // inside a link.
        if (binding.contentWebView.hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || binding.contentWebView.hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            contextMenu.add(0, 1, 0, getString(R.string.save_image))
                .setOnMenuItemClickListener { item: MenuItem? ->
                    val url = binding.contentWebView.hitTestResult.extra
                    if (url != null) {
                        // No headers or MIME type exist here, so the name is guessed from the
                        // image URL alone; returning false leaves normal menu handling in place.
                        startDownload(URLUtil.guessFileName(url, null, null), url)
                    }
                    false
                }
        }
    }

    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the file chooser request is handled here; every request code still reaches the
        // superclass afterwards.
        if (requestCode == 100) {
            if (fileChooserCallback == null) {
                return
            }
            fileChooserCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            fileChooserCallback = null
        }
        super.onMAMActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(url: String) {
        // Registering lets a long press reach onCreateContextMenu for image saving.
        registerForContextMenu(binding.contentWebView)
        binding.contentWebView.settings.javaScriptEnabled = true
        binding.contentWebView.settings.domStorageEnabled = true
        binding.contentWebView.loadUrl(url)
        binding.contentWebView.webViewClient = CustomWebViewClient(
            binding.contentWebView,
            needsUrlHandling = false,
            showProgress = { response ->
                binding.progressBar.visibility = if (response[0]) View.VISIBLE else View.GONE
            },
        ).apply {
            setHost(this@WebViewActivity)
        }
        binding.contentWebView.webChromeClient =
            CustomWebChromeClient(this)
        // Headers are stored before the permission check so a grant can replay this exact
        // download.
        binding.contentWebView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            downloadUrl = url
            this.contentDisposition = contentDisposition
            this.mimeType = mimeType

            if (!PermissionsHelper.hasStoragePermissions(this)) {
                PermissionsHelper.requestStoragePermissions(this)
            } else {
                downloadFromHeaders(url, contentDisposition, mimeType)
            }
        }
    }

    override fun onMAMSaveInstanceState(outState: Bundle) {
        super.onMAMSaveInstanceState(outState)
        // The WebView state written here is restored in onMAMCreate from the same bundle.
        binding.contentWebView.saveState(outState)
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Saved history is restored first; setupWebView still loads the intent URL afterwards.
            binding.contentWebView.restoreState(savedInstanceState)
        }
        val toolbar = binding.actiontoolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val title = intent.getStringExtra("extra.title")
        // A missing or empty title leaves the toolbar's default title.
        if (title != null && title.isNotEmpty()) {
            supportActionBar!!.title = title
            setToolbarTitle(binding.actiontoolbar, title)
        }
        try {
            // Without a URL the error is only logged and the web view is never set up.
            val url = intent.getStringExtra("extra.url") ?: throw IllegalArgumentException("Intent EVENT_EXTRA_URL was null in onCreate")
            setupWebView(url)
        } catch (e: IllegalArgumentException) {
            e.message?.let { Log.w(TAG, it) }
        }
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        // closeView logs the same event, so a return is recorded on either path.
        analytics.logWebviewReturn()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home arrow finishes the activity, but every item is reported as handled.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    override fun closeView() {
        analytics.logWebviewReturn()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A grant replays the stored download; a denial hides progress and asks the user to
            // allow the permission.
            101 -> {
                if (PermissionsHelper.allGranted(grantResults)) {
                    downloadFromHeaders(downloadUrl, contentDisposition, mimeType)
                } else {
                    binding.progressBar.visibility = View.GONE
                    PopupHelper.showTextMessage(this, resources.getString(R.string.allow_permissions_for_file_download))
                }
            }
        }
    }

    override fun onPageLoaded(url: String) {
        analytics.logUrlOpened(url)
    }

    override fun openPage(title: String, url: String) {
        // Only the title changes and the URL is logged as opened; the page itself is not loaded
        // here.
        supportActionBar!!.title = title
        onPageLoaded(url)
    }

    companion object
}
