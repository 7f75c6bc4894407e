/*
 * Shows one image page. On view creation it asks the download service to cache the file, with this
 * fragment as the result receiver, and on success loads the returned local path. GIFs go through
 * Glide; other images are decoded in two passes, bounds first and then an RGB_565 bitmap
 * subsampled to the window size. An out-of-memory decode is retried once after a collection and
 * then reported with the image's dimensions and extension. Touch handling locks the host's
 * slidrInterface while the image can scroll both ways vertically.
 */
package com.prirera.interact.timeline.mediaAdapter.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ImageViewpagerViewBinding
import com.prirera.interact.enums.DownloadResult
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import java.io.File

class ImageFragment : BaseMediaFragment(), IDownloadResultReceiver, View.OnTouchListener {
    /**
     * Set only once an image is actually shown; the pager adapter reads it through isContentShown
     * to enable downloading.
     */
    private var contentShown = false
    private val binding by lazy { ImageViewpagerViewBinding.inflate(layoutInflater) }

    private fun displayImage(imagePath: String?) {
        try {
            loadImage(imagePath)
        } catch (e: OutOfMemoryError) {
            System.gc()
            try {
                loadImage(imagePath)
            } catch (retryEx: OutOfMemoryError) {
                reportDecodeFailure(retryEx, imagePath!!)
            }
        } catch (ex: IllegalArgumentException) {
            ServiceLocator.getInstance().require(IAnalyticsService::class.java).logError(ex)
        }
    }

    private fun parseImageUri(imagePath: String): Uri {
        val uri: Uri
        if (imagePath.startsWith("/")) {
            uri = Uri.fromFile(File(imagePath))
        } else if (imagePath.startsWith("file://")) {
            uri = Uri.parse(imagePath)
        } else if (imagePath.startsWith("content://")) {
            uri = Uri.parse(imagePath)
        } else {
            throw IllegalArgumentException("Unexpected path structure: $imagePath")
        }
        return uri
    }

    private fun reportDecodeFailure(cause: OutOfMemoryError, imagePath: String) {
        var dimensions: String? = null
        var fileExt: String? = null

        try {
            val uri = parseImageUri(imagePath)
            val bitsOptions = BitmapFactory.Options()
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so it
            // can run right after an out-of-memory failure.
            bitsOptions.inJustDecodeBounds = true

            MAMContentResolverManagement.openInputStream(getHostActivity().contentResolver, uri)?.use { stream ->
                BitmapFactory.decodeStream(
                    stream,
                    null,
                    bitsOptions
                )
            }
            dimensions = "${bitsOptions.outWidth}*${bitsOptions.outHeight}"
            fileExt = FilesHelper.getFileExtension(imagePath)
        } catch (ignore: Throwable) {
        }

        ServiceLocator.getInstance().require(IAnalyticsService::class.java).logError(
            RuntimeException("OutOfMemoryError. Image dimensions: ${dimensions ?: "unknown"}, File type: ${fileExt ?: "unknown"}", cause)
        )
    }

    private fun showContent() {
        contentShown = true
        binding.image.visibility = View.VISIBLE
        // Passes the state just set, so the host receives true here.
        getMediaHost()?.onItemContentShown(getFile(), isContentShown())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun loadImage(imagePath: String?) {
        binding.image.setOnTouchListener(this)
        binding.image.setOnClickListener { getMediaHost()?.toggleControls() }

        if (FilesHelper.getFileExtension(imagePath).equals("gif", true)) {
            Glide.with(getHostActivity()).load(imagePath)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide still put the drawable into the target view.
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        showContent()
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        binding.image.visibility = View.GONE
                        return false
                    }
                }).into(binding.image)
            // GIFs are made visible right away, whereas the decoded path waits for showContent.
            binding.image.visibility = View.VISIBLE
        } else {
            // Read the image bounds first to pick a sample size that fits the window
            val uri = parseImageUri(imagePath!!)

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            activity?.let {
                MAMContentResolverManagement.openInputStream(it.contentResolver, uri)?.use { stream -> BitmapFactory.decodeStream(stream, null, options) }
            }
            // inSampleSize shrinks each dimension by that factor; for example, a 4000*3000 image
            // sampled at 4 decodes to 1000*750, about 1.5 MB at 2 bytes per pixel.
            options.inSampleSize = ImageHelper.calculateInSampleSize(options, getHostActivity().window.decorView.measuredWidth, getHostActivity().window.decorView.measuredHeight)
            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.RGB_565 //Decoded image standard setup: 2 bytes per pixel

            // The bounds pass consumed its stream, so a fresh one is opened for the real decode.
            val bm = MAMContentResolverManagement.openInputStream(getHostActivity().contentResolver, uri)?.use { stream -> BitmapFactory.decodeStream(stream, null, options) }

            // Thrown as IllegalArgumentException so that displayImage logs it.
            if (bm == null)
                throw IllegalArgumentException("Failed to decode image at: $uri")

            binding.image.setImageBitmap(bm)
            showContent()
        }
    }

    private fun requestDownload(fileJson: String) {
        // The progress bar is shown only when no cached copy of the file exists yet.
        if (!downloadService.isCached(getFile()))
            binding.progressBar.visibility = View.VISIBLE
        downloadService.cacheTimelineFile(fileJson, this)
    }

    override fun isContentShown() = contentShown

    override fun onDownloadResult(resultCode: DownloadResult, resultData: Bundle?) {
        // The progress bar is hidden for every result; results other than Success and Failed leave
        // the page otherwise unchanged.
        binding.progressBar.visibility = View.GONE
        when (resultCode) {
            DownloadResult.Success -> displayImage(resultData?.getString("path"))
            DownloadResult.Failed -> binding.tryAgainText.visibility = View.VISIBLE
            else -> Unit
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_MOVE) {
            // Locks only while the image can scroll both up and down; the lock is released when
            // the finger lifts.
            if (binding.image.canScrollVertically(-1) && binding.image.canScrollVertically(1))
                getMediaHost()?.slidrInterface?.lock()
        } else if (event?.actionMasked == MotionEvent.ACTION_UP) {
            getMediaHost()?.slidrInterface?.unlock()
        }

        // Returning false leaves the event to the view, so its click listener still toggles the
        // host controls.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var fileJson = arguments?.getString("FileJson")!!
        view.tag = fileJson

        binding.tryAgainText.setOnClickListener {
            // A retry hides the message and starts the same request again.
            it.visibility = View.GONE
            requestDownload(fileJson)
        }

        requestDownload(fileJson)
    }
}
