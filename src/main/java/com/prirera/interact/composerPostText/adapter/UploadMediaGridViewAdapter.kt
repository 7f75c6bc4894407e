/*
 * RecyclerView grid adapter for the image and video files attached in the composer. Each bind
 * first screens the file extension, then chooses by MIME type: images load as a picture, videos
 * load through their URI with a play-button overlay, and anything else shows the branding logo.
 * Each cell's delete button hands its file to the presenter's removeMediaFile.
 */
package com.prirera.interact.composerPostText.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.composerPostText.interfaces.IComposerPostTextPresenter
import com.prirera.interact.databinding.UploadMediaViewholderItemBinding
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import java.io.File

class UploadMediaGridViewAdapter(private val context: Context, private var imageAndVideoFiles: List<File>, private val iComposerPostTextPresenter: IComposerPostTextPresenter) : RecyclerView.Adapter<UploadMediaGridViewAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The binding is created from itemView on first access, during the first bind, and is then
        // reused for later binds of this holder.
        val binding by lazy { UploadMediaViewholderItemBinding.bind(itemView) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = imageAndVideoFiles[position]
        val extension = file.extension
        when {
            // Only non-SVG image and video extensions get a preview. SVGs and every other
            // extension show the branding logo.
            FilesHelper.isNonSvgImageExtension(extension) || FilesHelper.isVideoExtension(extension) -> {
                // The extension is checked again by its MIME type. An extension that passed the
                // first check but maps to neither an image nor a video type falls through to the
                // branding logo.
                when {
                    FilesHelper.isImageMimeType(FilesHelper.getMimeType(extension)) -> {
                        //SETUP IMAGE
                        ImageHelper.loadFile(holder.binding.mediaButton, file)
                        // The placeholder's visibility is set in every branch, so a recycled cell
                        // that last showed a video does not keep its play icon.
                        holder.binding.placeholder.visibility = View.GONE
                    }
                    FilesHelper.isVideoMimeType(FilesHelper.getMimeType(extension)) -> {
                        //SETUP VIDEO
                        ImageHelper.loadFileUri(holder.binding.mediaButton, file)
                        // For videos, the placeholder is reused as a play-button overlay drawn
                        // above the loaded preview.
                        holder.binding.placeholder.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play_button))
                        holder.binding.placeholder.visibility = View.VISIBLE
                    }
                    else -> {
                        //SETUP BRANDING
                        holder.binding.mediaButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.branding_login_logo))
                        holder.binding.placeholder.visibility = View.GONE
                    }
                }
            }
            else -> {
                //SETUP BRANDING
                holder.binding.mediaButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.branding_login_logo))
                holder.binding.placeholder.visibility = View.GONE
            }
        }

        // Set on each bind, so the button passes the file currently shown in this row to
        // removeMediaFile.
        holder.binding.deleteButton.setOnClickListener {
           iComposerPostTextPresenter.removeMediaFile(file)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.upload_media_viewholder_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imageAndVideoFiles.size
    }
}
