/*
 * RecyclerView adapter that lists the document files attached in the composer. Each row shows the
 * file name, a formatted size and an extension-based icon. Each row also has a delete button that
 * hands that file to the presenter's removeDocumentFile. The file list is held by reference, so
 * the rows reflect whatever that list contains when the adapter is notified.
 */
package com.prirera.interact.composerPostText.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.composerPostText.interfaces.IComposerPostTextPresenter
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.timeline.models.AttachmentDocumentViewHolder
import java.io.File

class UploadDocumentsViewAdapter(
    private val context: Context,
    private var documentFiles: List<File>,
    private val iComposerPostTextPresenter: IComposerPostTextPresenter
) : RecyclerView.Adapter<AttachmentDocumentViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(
        holderAttachmentDocument: AttachmentDocumentViewHolder,
        position: Int
    ) {
        val file = documentFiles[position]

        holderAttachmentDocument.documentName.text = file.name

        // The size is read from the file's path and then formatted. A formatted result of exactly
        // "0" is shown as the "unknown size" string instead of as a zero size.
        var size = FilesHelper.getFileSize(file.absolutePath)
        val formattedSize = FilesHelper.formatFileSize(size)
        holderAttachmentDocument.documentSize.text =
            if (formattedSize == "0") context.resources.getString(R.string.unknown_size) else formattedSize
        // The button is made visible on every bind, so every row in this list offers removal
        // whatever state the holder's layout starts in.
        holderAttachmentDocument.deleteButton.visibility = View.VISIBLE
        holderAttachmentDocument.documentIcon.setImageDrawable(ImageHelper.getAttachmentIcon(file.extension))

        // The listener is set again on every bind, so a recycled row always passes its current
        // file to removeDocumentFile.
        holderAttachmentDocument.deleteButton.setOnClickListener {
            iComposerPostTextPresenter.removeDocumentFile(file)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentDocumentViewHolder {
        val view = inflater.inflate(R.layout.attachment_document_viewholder_item, parent, false)
        return AttachmentDocumentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return documentFiles.size
    }
}
