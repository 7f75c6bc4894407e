/*
 * Loads remote, file and asset images into ImageViews through Glide, and prepares picked images by
 * reading their EXIF orientation, downsampling them to screen width and re-encoding rotated ones
 * as JPEG files in an app cache folder. Remote loads tag each view with its URL in loadIntoView,
 * and the Glide listener checks that tag so a reused view is not touched by an older request. A
 * 401 triggers a token refresh and a retry, while a 404 adds the URL to missingUrls, which the
 * public loaders check so they can show the error placeholder without another request. The object
 * resolves IContextService when it is first used, so the ServiceLocator must already provide it by
 * then.
 */
package com.prirera.interact.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ITenantInformationService
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

object ImageHelper {
    /**
     * URLs that failed with 404, kept for the life of the process; entries are added only in
     * loadIntoView and never removed, and lookups scan the list linearly.
     */
    private val missingUrls = arrayListOf<String>()
    private val contextService: IContextService = ServiceLocator.instance.require(IContextService::class.java)
    /**
     * Resolves to the app cache dir plus "Images"; createCacheImageFile, resizeImageUri and
     * deleteCache all share this folder.
     */
    private val cacheDirectory =  File("${contextService.appContext.cacheDir.absolutePath}${File.separator}Images")

    /**
     * Recycles the input, so callers must use only the returned bitmap afterwards; the filter flag
     * smooths the pixels while they are rotated.
     */
    private fun rotateBitmap(img: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        img.recycle()
        return rotatedImg
    }

    /**
     * Only the three plain rotations are handled; any other orientation value, including flips and
     * transposes, returns the bitmap unchanged.
     */
    private fun applyExifOrientation(orientation: Int, initialBitmap: Bitmap): Bitmap {
        var bitmap = initialBitmap
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                bitmap = rotateBitmap(bitmap, 90)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                bitmap = rotateBitmap(bitmap, 180)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                bitmap = rotateBitmap(bitmap, 270)
            }
        }
        return bitmap
    }

    /**
     * Starts the Glide request into the view; for a CENTER_CROP view it first applies a newly
     * built RequestOptions.
     */
    private fun applyOptions(view: ImageView, builder: RequestBuilder<*>) {
        val options = RequestOptions()
        if (view.scaleType == ImageView.ScaleType.CENTER_CROP) {
            builder.apply(options)
        }
        builder.into(view)
    }

    /**
     * Looks through the throwables from getRootCauses(), descending into nested GlideExceptions, for an
     * HttpException carrying errorCode.
     */
    private fun hasHttpStatus(e: GlideException, errorCode: Int): Boolean {
        var hasError = false

        for (t in e.rootCauses) {
            if (t is GlideException) {
                // A match in a nested exception sets hasError but does not break, so the loop
                // keeps scanning the remaining causes; once true, the result stays true.
                hasError = hasError || hasHttpStatus(t, errorCode)
            } else if (t is HttpException &&
                t.statusCode == errorCode
            ) {
                hasError = true
                break
            }
        }

        return hasError
    }

    /**
     * Marks the file with deleteOnExit, and the folder is recreated here if deleteCache removed
     * it.
     */
    private fun createCacheImageFile(): File {
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs()
        }
        val imageFile = createTimestampedFile(cacheDirectory)
        imageFile.deleteOnExit()
        return imageFile
    }

    private fun createTimestampedFile(fileDirectory: File): File {
        // Names have one-second resolution, like IMG_ followed by an 8-digit date, an underscore
        // and a 6-digit time; if that name already exists, createNewFile returns false, which is
        // ignored, and the existing file is returned.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val fileName = "IMG_$timeStamp.jpg"
        val imageFile = File("${fileDirectory.path}${File.separator}${fileName}")
        imageFile.createNewFile()

        return imageFile
    }

    @Throws(IOException::class)
    private fun readExifOrientation(context: Context, selectedImage: Uri): Int {
        // A null stream or an image without the tag both give ORIENTATION_NORMAL; use closes the
        // stream after reading.
        val imageStream = MAMContentResolverManagement.openInputStream(context.contentResolver, selectedImage)
            ?: return ExifInterface.ORIENTATION_NORMAL
        return imageStream.use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) }
    }

    private fun showErrorPlaceholder(view: ImageView, errorPlaceholder: Int) {
        // Callers pass -1 to mean no placeholder, so only positive resource ids change the image.
        if (errorPlaceholder > 0) {
            view.setImageResource(errorPlaceholder)
        }
    }

    private fun isStaleRequest(view: ImageView, expectedUrl: String?): Boolean {
        // The tag is written by loadIntoView before each request; a view reused for another URL no
        // longer matches, and the comparison ignores case.
        val currentTag = view.getTag(R.id.image_url) as String?
        return !expectedUrl.equals(currentTag, ignoreCase = true)
    }

    @Suppress("Deprecation")
    @SuppressLint("CheckResult")
    internal fun loadIntoView(
        view: ImageView,
        url: String,
        loader: View?,
        errorPlaceholder: Int,
        placeholderUrl: String? = null
    ) {
        // Written before the request starts so the async callbacks below can tell whether the view
        // still shows this URL.
        view.setTag(R.id.image_url, url)

        val builder = Glide.with(view.context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    e?.let {
                        if (hasHttpStatus(e, 401)) {
                            // If the view has moved on to another URL, Glide's normal failure
                            // handling runs and no refresh is requested.
                            if (isStaleRequest(view, url)) {
                                return false
                            }
                            // If refreshToken returns null, nothing is scheduled and the view
                            // keeps Glide's failure state; the continuation may run off the UI
                            // thread, so view changes go through view.post.
                            ServiceLocator.instance.require(IAuthenticationService::class.java).refreshToken()?.continueWith { task ->
                                // this code gets executed after the bearer token refresh
                                if (!isStaleRequest(view, url)) {
                                    if (!task.isCancelled && !task.isFaulted) {
                                        view.post {
                                            // The retry passes no placeholderUrl, so it adds no
                                            // thumbnail request, and a second 401 starts another
                                            // refresh.
                                            loadIntoView(view, url, loader, errorPlaceholder)
                                        }
                                    } else {
                                        view.post {
                                            showErrorPlaceholder(view, errorPlaceholder)
                                        }
                                    }
                                }
                            }
                        }
                        if (hasHttpStatus(e, 404)) {
                            // Recording the URL lets loadFromBaseUrl, loadAssetImage and
                            // loadFromApiDomain show the placeholder next time without a network
                            // call.
                            if (!missingUrls.contains(url)) {
                                missingUrls.add(url)
                            }
                            view.post {
                                showErrorPlaceholder(view, errorPlaceholder)
                            }
                        }
                    }
                    loader?.visibility = View.GONE

                    // Returning false lets Glide go on to its own failure handling on the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    loader?.visibility = View.GONE
                    // Returning false lets Glide set the drawable on the view as usual.
                    return false
                }
            })
        if (!placeholderUrl.isNullOrEmpty()) {
            // The placeholder URL is loaded in parallel as a Glide thumbnail and shown until the
            // full image arrives.
            builder.thumbnail(Glide.with(view.context).load(placeholderUrl))
        }
        var options: RequestOptions? = null
        // Options are created only for CENTER_CROP views, so other scale types load with Glide's
        // defaults.
        if (view.scaleType == ImageView.ScaleType.CENTER_CROP) {
            if (options == null) {
                options = RequestOptions()
            }
            options.centerCrop()
        }
        if (options != null) {
            builder.apply(options)
        }
        builder.into(view)
    }

    // region public

    fun loadFromBaseUrl(
        view: ImageView?,
        relativeUrl: String?,
        loader: View? = null,
        errorPlaceholder: Int = -1,
        placeholderUrl: String? = null
    ) {
        // A null view or an empty path returns without touching the view or the loader.
        if (view == null || relativeUrl.isNullOrEmpty()) return
        val tenantInfoService = ServiceLocator.instance.require(ITenantInformationService::class.java)
        // The two parts are joined without a separator, e.g. base URL "https://h/" + "a.png" gives
        // "https://h/a.png".
        val fullPath = "${tenantInfoService.getTenantBaseUrl()}$relativeUrl"

        // A URL that already returned 404 skips Glide entirely; the loader's visibility is left as
        // it was.
        if(missingUrls.contains(fullPath)) {
            showErrorPlaceholder(view, errorPlaceholder)
        }
        else {
            loadIntoView(view, fullPath, loader, errorPlaceholder, placeholderUrl)
        }
    }

    fun loadFileUri(view: ImageView, file: File) {
        // The tag is set to the File itself, not a URL string.
        view.setTag(R.id.image_url, file.absoluteFile)
        val builder = Glide
            .with(view.context)
            .asBitmap()
            .load(Uri.fromFile(file))

        applyOptions(view, builder)
    }

    @Throws(OutOfMemoryError::class)
    fun resizeImageUri(context: Context, selectedImage: Uri): Uri {
        // Opens the image once for EXIF here, then again in decodeScaledBitmap.
        val orientation: Int = readExifOrientation(context, selectedImage)
        // Upright images are returned as the same Uri with no copy; every other value, including
        // flips and the three rotations, is decoded, scaled and re-encoded.
        if (orientation == ExifInterface.ORIENTATION_UNDEFINED || orientation == ExifInterface.ORIENTATION_NORMAL) {
            return selectedImage
        }
        // We need to recreate the bitmap
        val resizedBitmap = decodeScaledBitmap(context, selectedImage)
        if (!cacheDirectory.exists()) {
            // mkdir is enough here because the parent is the app cache dir.
            cacheDirectory.mkdir()
        } // Create directory if it doesn't exist
        val pickedImage = File.createTempFile("IMG_", ".jpg", cacheDirectory)
        // Quality 100 keeps JPEG loss low, though the pixel size is already reduced by
        // decodeScaledBitmap.
        FileOutputStream(pickedImage).use { resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        resizedBitmap.recycle()
        System.gc() // Call gc explicitly to reclaim memory as soon as possible
        System.gc()

        // Convert File to content URI
        return context.toFileProviderUri(pickedImage)
    }

    fun saveBitmapToFile(bm: Bitmap): File {
        // The file sits in the shared cache folder and is marked deleteOnExit, so callers should
        // not treat it as permanent storage.
        val file: File = createCacheImageFile()
        val fOut = FileOutputStream(file)
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
        fOut.flush()
        fOut.close()
        return file
    }

    fun resizeImageSafely(context: Context, selectedImage: Uri): Uri {
        val resizedUri: Uri
        try {
            // Only OutOfMemoryError and IllegalStateException fall back to the original Uri;
            // IllegalArgumentException, IOException and NullPointerException from decoding still
            // reach the caller.
            System.gc() // Call gc explicitly to reclaim memory as soon as possible
            resizedUri = resizeImageUri(context, selectedImage)
        } catch (oomException: OutOfMemoryError) {
            return selectedImage // Send the unresized image Uri as a fallback
        } catch (stateEx: IllegalStateException) {
            return selectedImage // Send the unresized image Uri as a fallback
        }
        return resizedUri
    }

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Example: a 4000x1000 image with a 1000x1000 request enters here because its width is
        // larger; the ratios are 1 and 4, so the smaller one, 1, is chosen, and the pixel cap of
        // 2,000,000 then raises it to 2, since 4,000,000/4 fits.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val widthRatio = (width.toFloat() / reqWidth.toFloat()).roundToInt()

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory of the GPU, and that's
            // why we trigger the following to achieve a more desirable inSampleValue
            val totalPixels: Float = (width * height).toFloat()
            // Anything more than 2x the requested pixels we'll sample down further
            val totalReqPixelsCap: Float = (reqWidth * reqHeight * 2).toFloat()
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
        }
        return inSampleSize
    }

    fun deleteCache(): Boolean {
        // Removes the whole Images folder, including files still referenced by returned Uris;
        // returns false when the folder does not exist.
        if(cacheDirectory.exists()) {
            return cacheDirectory.deleteRecursively()
        }
        return false
    }

    fun createExternalImageFile(): File {
        // Uses the public Pictures folder, so the file outlives the app's cache and is not cleared
        // by deleteCache.
        val fileDirectory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InteractApp")
        if (!fileDirectory.exists()) {
            // Create the image directory
            fileDirectory.mkdirs()
        }
        return createTimestampedFile(fileDirectory)
    }

    fun getAttachmentIcon(extension: String?): Drawable {
        // The checks run in this order and the first match wins; an unknown or null extension gets
        // the generic icon.
        val icon = when {
            FilesHelper.isVideoExtension(extension) -> R.drawable.ic_attachment_video
            FilesHelper.isImageExtension(extension) -> R.drawable.ic_attachment_image
            FilesHelper.isAudioExtension(extension) -> R.drawable.ic_attachment_music
            FilesHelper.isWordExtension(extension) -> R.drawable.ic_attachment_document_word
            FilesHelper.isSpreadsheetExtension(extension) -> R.drawable.ic_attachment_document_excel
            FilesHelper.isPowerPointExtension(extension) -> R.drawable.ic_attachment_document_powerpoint
            FilesHelper.isPdfExtension(extension) -> R.drawable.ic_attachment_document_pdf
            FilesHelper.isHtmlExtension(extension) -> R.drawable.ic_attachment_document_html
            FilesHelper.isCalendarExtension(extension) -> R.drawable.ic_attachment_calendar
            FilesHelper.isArchiveExtension(extension) -> R.drawable.ic_attachment_zip
            else -> R.drawable.ic_attachment
        }
        // The !! throws if the drawable resource cannot be loaded.
        return ContextCompat.getDrawable(contextService.appContext, icon)!!
    }

    @Throws(IllegalArgumentException::class)
    fun decodeScaledBitmap(context: Context, selectedImage: Uri, widthScale: Int = 1): Bitmap {
        val options = BitmapFactory.Options()
        // First pass reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true
        var stream = MAMContentResolverManagement.openInputStream(context.contentResolver, selectedImage)
        if (stream == null)
            throw IllegalArgumentException("Couldn't open Uri $selectedImage")
        BitmapFactory.decodeStream(stream, null, options)
        stream.close()

        // Get orientation from exif tag
        val orientation: Int = readExifOrientation(context, selectedImage)
        val ratio = options.outHeight.toFloat() / options.outWidth.toFloat()
        val height: Int
        val width: Int
        // ORIENTATION_UNDEFINED and the flip values take the else branch, the same as the 90 and
        // 270 rotations.
        if (orientation == ExifInterface.ORIENTATION_NORMAL || orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            width = context.resources.displayMetrics.widthPixels
            height = (width * ratio).toInt()
        } else {
            // For a 90 or 270 rotation the raw height becomes the on-screen width; for example, a
            // 4000x3000 raw image, a ratio of 0.75 and a screen width of 1080 give a target of
            // 1440x1080, which yields a sample size of 3.
            height = context.resources.displayMetrics.widthPixels
            width = (height / ratio).toInt()
        }
        // A larger widthScale shrinks both targets, so the sample size grows; BitmapFactory may
        // round the sample size down to a power of two.
        options.inSampleSize = calculateInSampleSize(options, width / widthScale, height / widthScale)
        options.inJustDecodeBounds = false

        // Reload the bitmap from the stream, since we used up the starting stream by calculating the options for the sample size
        stream = MAMContentResolverManagement.openInputStream(context.contentResolver, selectedImage)!!
        val bitmap = stream.use { BitmapFactory.decodeStream(it, null, options) } ?: throw IllegalArgumentException("Failed to decode image at: $selectedImage")
        // The rotation is applied after downsampling, so the rotate step works on the smaller
        // bitmap.
        return applyExifOrientation(orientation, bitmap)
    }

    fun isSpecialAsset(id: Int): Boolean {
        return id == -1 || id == 10275
    }

    fun isNoAsset(id: Int): Boolean {
        return id == 0
    }

    fun isPlaceholderAsset(id: Int): Boolean {
        return id == 3838
    }

    @JvmOverloads
    fun loadAssetImage(view: ImageView?, assetId: Int, assetSize: Int, errorPlaceholder: Int) {
        if (view == null) return

        // The checks run in this order: no asset, then the placeholder asset, then the tenant
        // lookup.
        if (isNoAsset(assetId)) {
            showErrorPlaceholder(view, errorPlaceholder)
            return
        }

        if (isPlaceholderAsset(assetId)) {
            // Unlike showErrorPlaceholder, this sets errorPlaceholder even when it is not
            // positive.
            view.setImageResource(errorPlaceholder)
            return
        }

        // Without tenant info the method returns and leaves the view as it was.
        val tenantInformation = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()
                ?: return
        val assetUrl = "https://${tenantInformation.apiDomain}/api/asset/$assetId?size=$assetSize"

        if(missingUrls.contains(assetUrl)) {
            showErrorPlaceholder(view, errorPlaceholder)
        }
        else {
            // No loader view or thumbnail is used for asset images.
            loadIntoView(view, assetUrl, null, errorPlaceholder)
        }
    }

    fun loadFile(view: ImageView, file: File) {
        view.setTag(R.id.image_url, file.absoluteFile)
        val builder = Glide
            .with(view.context)
            .load(file)

        applyOptions(view, builder)
    }

    @JvmOverloads
    fun loadFromApiDomain(
        view: ImageView?,
        relativeUrl: String?,
        loader: View? = null,
        errorPlaceholder: Int = -1,
        placeholderUrl: String? = null
    ) {
        if (view == null || relativeUrl.isNullOrEmpty()) return
        val tenantInformation = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()
            ?: return
        val fullPath = "https://${tenantInformation.apiDomain}${relativeUrl}"

        if(missingUrls.contains(fullPath)) {
            showErrorPlaceholder(view, errorPlaceholder)
        }
        else {
            loadIntoView(view, fullPath, loader, errorPlaceholder, placeholderUrl)
        }
    }

    // endregion

}
