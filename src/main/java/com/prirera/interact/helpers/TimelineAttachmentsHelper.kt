/*
 * Builds and wires up attachment views for timeline posts, and opens or downloads the files behind
 * them. Rows are built from a TimelineFile or a local File, and their taps lead to one of three
 * places: the in-app media viewer, a cache fetch, or a permission-checked download. Both kinds of
 * download report back through an IDownloadResultReceiver, and DownloadResultReceiver sends that
 * result to handleDownloadResult. handleDownloadResult either opens the saved file in an external
 * viewer or shows an error. pendingFile is shared state: requestDownload sets it when storage
 * permission is missing, and nothing in this object clears it.
 */
package com.prirera.interact.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.ViewMediaActivity
import com.prirera.interact.enums.DownloadResult
import com.prirera.interact.extensions.hasStoragePermissions
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.prirera.interact.interfaces.IDownloadService
import com.prirera.interact.models.TimelineFile
import com.prirera.interact.timeline.models.AttachmentDocumentViewHolder
import java.io.File

object TimelineAttachmentsHelper {

    // File waiting for the storage permission before its download starts
    var pendingFile: TimelineFile? = null

    /**
     * Resolved once, when this object is first touched, so IDownloadService must already be
     * registered with the ServiceLocator by then.
     */
    private val downloadService =
        ServiceLocator.instance.require(IDownloadService::class.java)

    /**
     * Binds a result callback to one Activity, so that handleDownloadResult can check that
     * activity, show popups on it and start the viewer from it.
     */
    class DownloadResultReceiver(private val activity: Activity) : IDownloadResultReceiver {
        override fun onDownloadResult(resultCode: DownloadResult, resultData: Bundle?) {
            handleDownloadResult(activity, resultCode, resultData)
        }
    }

    /**
     * Fills an inflated row for a local file, and is used by populateFiles. The non-null
     * assertions throw if the layout lacks any of the three ids.
     */
    private fun bindFileView(itemView: View, file: File) {
        val documentIcon: ImageView = itemView.findViewById<ImageView>(R.id.documentIcon)!!
        val documentName: TextView = itemView.findViewById<TextView>(R.id.documentName)!!
        val documentSize: TextView = itemView.findViewById<TextView>(R.id.documentSize)!!

        documentIcon.setImageDrawable(ImageHelper.getAttachmentIcon(file.extension))
        documentName.text = file.name

        // The size is read from disk through the file's absolute path. A formatted result of
        // exactly "0" is shown as the unknown-size text instead.
        var fileSize = FilesHelper.formatFileSize(FilesHelper.getFileSize(file.absolutePath))
        if (fileSize == "0")
            fileSize = itemView.resources.getString(R.string.unknown_size)
        documentSize.text = fileSize
    }

    /**
     * Decides the tap path in onDocumentClicked: true sends the file to the viewer or cache, false
     * leads to the confirm-then-download flow. A file with no extension is never treated as a
     * document.
     */
    private fun isDocument(file: TimelineFile): Boolean {
        if (file.extension.isEmpty()) {
            return false
        }

        val mimeType = FilesHelper.getMimeType(file.extension)

        // A file counts as a document when its mime type falls into any one of these five
        // families.
        return FilesHelper.isApplicationMimeType(mimeType) ||
                FilesHelper.isAudioMimeType(mimeType) ||
                FilesHelper.isImageMimeType(mimeType) ||
                FilesHelper.isVideoMimeType(mimeType) ||
                FilesHelper.isTextMimeType(mimeType)
    }

    /**
     * Fills a row from a TimelineFile's metadata rather than from disk. The size comes from
     * timelineFile.size, with the same "0" to unknown-size fallback that bindFileView uses.
     */
    fun bindAttachmentDocument(
        activity: Activity,
        itemAttachmentDocumentView: AttachmentDocumentViewHolder,
        timelineFile: TimelineFile,
        downloadResultReceiver: IDownloadResultReceiver
    ) {
        itemAttachmentDocumentView.documentIcon.setImageDrawable(
            ImageHelper.getAttachmentIcon(
                timelineFile.extension
            )
        )

        // The file and receiver are captured per row, so each row's tap acts on its own file.
        itemAttachmentDocumentView.mainLayout.setOnClickListener { view ->
            onDocumentClicked(
                timelineFile,
                activity,
                downloadResultReceiver,
                view
            )
        }

        itemAttachmentDocumentView.documentName.text =
            timelineFile.titleParam

        var fileSize = FilesHelper.formatFileSize(timelineFile.size)
        if (fileSize == "0")
            fileSize = activity.resources.getString(R.string.unknown_size)
        itemAttachmentDocumentView.documentSize.text = fileSize
    }

    private fun onDocumentClicked(
        file: TimelineFile,
        activity: Activity,
        downloadResultReceiver: IDownloadResultReceiver,
        view: View?,
    ) {
        // Videos open in the in-app player. Other recognised types are fetched into the cache
        // directly through cacheTimelineFile without a permission check. Unrecognised types ask
        // first, then go through requestDownload, which checks storage permission.
        if (isDocument(file)) {
            if (FilesHelper.isVideoExtension(file.extension)) {
                // Starts the viewer with a one-entry list and no "Position" extra.
                Intent(activity, ViewMediaActivity::class.java).apply {
                    putStringArrayListExtra("TimelineFiles", arrayListOf(file.toJson()))
                }.also { activity.startActivity(it) }
            } else {
                downloadAttachment(file, downloadResultReceiver)
            }
        } else {
            // The message string is formatted with no arguments.
            val fileOpenError = (activity.resources.getString(
                R.string.dialog_timeline_post_file_open_save_option_error
            ).format())

            // The download starts only from the callback given to the dialog. If that callback
            // never runs, nothing is fetched.
            PopupHelper.showYesNoDialog(activity, fileOpenError) {
                downloadAfterPrompt(activity, file, downloadResultReceiver)
            }
        }
    }

    /**
     * Unlike downloadAttachment, this routes through requestDownload and so through the storage
     * permission check.
     */
    private fun downloadAfterPrompt(
        activity: Activity,
        file: TimelineFile,
        downloadResultReceiver: IDownloadResultReceiver
    ) {
        requestDownload(activity, file, downloadResultReceiver)
    }

    /**
     * Fetches straight into the cache, with no permission check.
     */
    private fun downloadAttachment(
        file: TimelineFile,
        downloadResultReceiver: IDownloadResultReceiver
    ) {
        startDownload(file, downloadResultReceiver)
    }

    /**
     * Sets the preview thumbnail and tap action for one attachment. Images load from thumbnailUrl,
     * with the image icon as the error placeholder. Videos and all other files get static icons.
     * position and the full attachmentFiles list are handed on so the gallery can open on the
     * tapped item.
     */
    fun bindAttachmentPreview(
        context: Context,
        imageButton: ImageView,
        timelineFile: TimelineFile,
        attachmentFiles: List<TimelineFile>?,
        position: Int?
    ) {
        when {
            FilesHelper.isImageExtension(timelineFile.extension) -> {
                ImageHelper.loadIntoView(
                    imageButton,
                    timelineFile.thumbnailUrl,
                    loader = null,
                    errorPlaceholder = R.drawable.ic_attachment_image
                )
            }
            FilesHelper.isVideoExtension(timelineFile.extension) -> {
                imageButton.setImageResource(R.drawable.ic_attachment_video)
            }
            else -> {
                imageButton.setImageResource(R.drawable.ic_attachment_document)
            }
        }

        imageButton.setOnClickListener { view ->
            openMediaGallery(
                timelineFile,
                attachmentFiles,
                context,
                position,
                view
            )
        }
    }

    fun bindFileIcon(
        imageView: ImageView,
        file: File
    ) {
        when {
            FilesHelper.isImageExtension(file.extension) -> {
                // The maxGridColumns integer is passed as the size bound for decodeScaledBitmap.
                // The decode runs on the calling thread.
                val maxSize = imageView.context.resources.getInteger(R.integer.maxGridColumns)
                imageView.setImageBitmap(ImageHelper.decodeScaledBitmap(imageView.context, Uri.fromFile(file), maxSize))
            }
            FilesHelper.isVideoExtension(file.extension) -> {
                imageView.setImageResource(R.drawable.ic_attachment_video)
            }
            else -> {
                imageView.setImageResource(R.drawable.ic_attachment_document)
            }
        }
    }

    /**
     * With permission, the file is queued with downloadTimelineFile. Without it, the file is
     * stored in pendingFile and permission is requested, and no download starts in that call.
     */
    fun requestDownload(
        activity: Activity,
        timelineFile: TimelineFile,
        downloadResultReceiver: IDownloadResultReceiver
    ) {
        if (activity.hasStoragePermissions) {
            enqueueDownload(timelineFile, downloadResultReceiver)
        } else {
            pendingFile = timelineFile
            PermissionsHelper.requestStoragePermissions(activity)
        }
    }

    private fun startDownload(timelineFile: TimelineFile, downloadResultReceiver: IDownloadResultReceiver) {
        // Both download calls send the file as its JSON form plus the receiver, and differ only in
        // the service method used.
        downloadService.cacheTimelineFile(timelineFile.toJson(), downloadResultReceiver)
    }

    private fun enqueueDownload(timelineFile: TimelineFile, downloadResultReceiver: IDownloadResultReceiver) {
        downloadService.downloadTimelineFile(timelineFile.toJson(), downloadResultReceiver)
    }

    /**
     * Runs for both cache and download results. If the bundle is null, or fromJson returns null
     * for its "timelineItem" string, the method returns and does nothing.
     */
    fun handleDownloadResult(activity: Activity, resultCode: DownloadResult, resultData: Bundle?) {
        val timelineFile = TimelineFile.fromJson(resultData?.getString("timelineItem")) ?: return

        when (resultCode) {
            DownloadResult.Success -> {
                // A finishing activity skips opening the file entirely, and no message is shown.
                if (!activity.isFinishing) {
                    try {
                        // A missing path is raised as IllegalArgumentException so that it reaches
                        // the catch below. Any IllegalArgumentException raised inside this try is
                        // logged and not shown to the user.
                        val contentPath = resultData?.getString("path")
                            ?: throw IllegalArgumentException(
                                "String extra DownloadService.Path of bundle resultData was null in onReceiveResult"
                            )

                        val fileUri = activity.toFileProviderUri(File(contentPath))
                        val mimeType = FilesHelper.getMimeTypeFromUri(activity, fileUri)

                        // The read and write grants let the external viewer use the FileProvider
                        // uri. NO_HISTORY keeps that viewer activity out of the back stack.
                        val openFileIntent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(fileUri, mimeType)
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                    Intent.FLAG_ACTIVITY_NO_HISTORY
                        }

                        activity.startActivity(openFileIntent)
                    } catch (exception: ActivityNotFoundException) {
                        // This case means no installed app handles ACTION_VIEW for the mime type.
                        // The popup is posted with runOnUiThread.
                        activity.runOnUiThread { showViewerMissingPopup(activity, timelineFile) }
                    } catch (exception: IllegalArgumentException) {
                        exception.message?.let { Log.e("TimelineAttachmentsHelper", it) }
                    }
                }
            }
            // A failure names the file by its titleParam in the error text.
            DownloadResult.Failed -> {
                val fileOpenError = (activity.resources.getString(
                    R.string.dialog_timeline_post_file_open_error
                ).format(timelineFile.titleParam))

                PopupHelper.showTextMessage(activity, fileOpenError)
            }
            else -> {
            }
        }
    }

    private fun showViewerMissingPopup(activity: Activity, timelineFile: TimelineFile) {
        val error = activity.resources.getString(R.string.please_install_viewer)

        PopupHelper.showTextMessage(activity,
            error.format(
                timelineFile.titleParam
            )
        )
    }

    private fun openMediaGallery(
        file: TimelineFile,
        allFiles: List<TimelineFile>?,
        context: Context,
        initialIndex: Int?,
        view: View?,
    ) {
        // Only non-SVG images open the gallery. A tap on any other preview does nothing here.
        if (FilesHelper.isNonSvgImageExtension(file.extension)) {
            val attachmentsToShow = mutableListOf<String>().apply {
                // The gallery list keeps only non-SVG images. A null allFiles gives an empty list.
                // initialIndex goes through unchanged, with no offset for entries the filter
                // removed.
                allFiles
                    ?.filter { FilesHelper.isNonSvgImageExtension(it.extension) }
                    ?.forEach { add(it.toJson()) }
            }

            Intent(context, ViewMediaActivity::class.java).apply {
                putStringArrayListExtra("TimelineFiles", ArrayList(attachmentsToShow))
                putExtra("Position", initialIndex)
                // NEW_TASK is needed because context may not be an Activity, and Android requires
                // this flag to start an activity from a non-Activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also { context.startActivity(it) }
        }
    }

    /**
     * Rebuilds the list of local file rows. A null limit shows every file. Example: with 5 files
     * and a limit of 3, three rows are added, showAll is made visible, and the plural text is
     * given a hidden count of 2.
     */
    fun populateFiles(
        activity: Activity,
        linearLayout: LinearLayout,
        showAll: CardView?,
        showAllText: TextView?,
        files: List<File>,
        numberOfDocumentsToShowInput: Int?
    ) {
        // Clearing first keeps rows from piling up when the same layout is filled again.
        linearLayout.removeAllViews()

        val numberOfDocumentsToShow = numberOfDocumentsToShowInput ?: files.size

        // take throws on a negative limit. A limit of 0 adds no rows, but the layout stays visible
        // and every file is counted as hidden.
        files
            .take(numberOfDocumentsToShow)
            .forEachIndexed { index, file ->
                val documentView = LayoutInflater.from(activity).inflate(
                    R.layout.attachment_document_viewholder_item,
                    linearLayout,
                    false
                )

                bindFileView(documentView, file)

                // Because the row was inflated with attachToRoot false, it is added here with
                // explicit full-width, wrap-height params.
                linearLayout.addView(
                    documentView,
                    index,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }

        linearLayout.visibility = if (files.isNotEmpty()) View.VISIBLE else View.GONE

        if (files.size > numberOfDocumentsToShow) {
            showAll?.visibility = View.VISIBLE
            val hiddenCount = files.size - numberOfDocumentsToShow
            showAllText?.text = activity.resources.getQuantityString(
                R.plurals.show_all_attachments,
                hiddenCount,
                hiddenCount
            )
        } else {
            showAll?.visibility = View.GONE
        }
    }

    /**
     * The same row-and-overflow logic as populateFiles, but it works on TimelineFiles bound
     * through bindAttachmentDocument, so each row gets a tap action.
     */
    fun populateAttachments(
        activity: Activity,
        linearLayout: LinearLayout,
        showAll: CardView?,
        showAllText: TextView?,
        attachmentFiles: List<TimelineFile>?,
        numberOfDocumentsToShowInput: Int?,
        iDownloadResultReceiver: IDownloadResultReceiver
    ) {
        linearLayout.removeAllViews()
        // Non-SVG images are left out of this document list, while SVG images stay in it. A null
        // list becomes empty, which hides the layout and showAll.
        val filteredFiles = attachmentFiles?.filter { !FilesHelper.isNonSvgImageExtension(it.extension) } ?: emptyList()

        val numberOfDocumentsToShow = numberOfDocumentsToShowInput ?: filteredFiles.size

        filteredFiles
            .take(numberOfDocumentsToShow)
            .forEachIndexed { index, file ->
                val documentView = LayoutInflater.from(activity).inflate(
                    R.layout.attachment_document_viewholder_item,
                    linearLayout,
                    false
                )

                bindAttachmentDocument(
                    activity,
                    AttachmentDocumentViewHolder(documentView),
                    file,
                    iDownloadResultReceiver,
                )

                linearLayout.addView(
                    documentView,
                    index,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }

        linearLayout.visibility = if (filteredFiles.isNotEmpty()) View.VISIBLE else View.GONE

        // The hidden count is taken against the filtered list. Example: 4 attachments, 1 of them a
        // PNG, and a limit of 2 give 3 filtered files, 2 rows, and "show all" with a count of 1.
        if (filteredFiles.size > numberOfDocumentsToShow) {
            showAll?.visibility = View.VISIBLE
            val hiddenCount = filteredFiles.size - numberOfDocumentsToShow
            showAllText?.text = activity.resources.getQuantityString(
                R.plurals.show_all_attachments,
                hiddenCount,
                hiddenCount
            )
        } else {
            showAll?.visibility = View.GONE
        }
    }

}
