/*
 * Shows the first few media attachments of a timeline post in a RecyclerView grid, capped by an
 * integer resource. Timeline files are bound as previews and local files as icons. When there are
 * more files than the cap, the last visible cell shows a count of the rest and opens the expanded
 * post. The lookup from createSpanSizeLookup has to be set on the GridLayoutManager so that an
 * odd-sized grid gives its first cell two spans.
 */
package com.prirera.interact.timeline

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.TimelinePostExpandedActivity
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.TimelineAttachmentsHelper
import com.prirera.interact.models.TimelineFile
import com.prirera.interact.models.TimelineItem
import java.io.File

class MediaGridAdapter(
        val context: Context,
        private val files: List<Any>?,
        private val timelineItem: TimelineItem?)
    : RecyclerView.Adapter<MediaGridAdapter.ViewHolder>(){

    private val maxInitialAttachments = context.resources.getInteger(R.integer.maxImageVideoAttachmentsToInitiallyDisplay)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * True when the shown count is odd: a cap of 4 with 3 files shows 3, so the first cell gets
     * the banner layout and two spans.
     */
    private val heroBanner =  minOf(maxInitialAttachments, files?.size ?: 0) % 2 == 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val files = files ?: return

        val attachment = files[position]
        if (attachment is TimelineFile)
            TimelineAttachmentsHelper.bindAttachmentPreview(context, holder.imageView, attachment, timelineItem?.files, position)
        else if(attachment is File)
            TimelineAttachmentsHelper.bindFileIcon(holder.imageView, attachment)

        // Only the last visible cell gets the marker, and only when files are hidden: a cap of 4
        // with 7 files puts it at position 3.
        if (1 + position == maxInitialAttachments && files.size > maxInitialAttachments) {
            holder.showMoreView?.visibility = View.VISIBLE
            // The count includes the cell under the marker: 7 files with a cap of 4 gives 7 - 3 =
            // 4.
            holder.showMoreView?.text = context.getString(R.string.show_more, files.size - (maxInitialAttachments - 1))
            if (timelineItem != null)
                holder.imageView.setOnClickListener {
                    val intent = Intent(context, TimelinePostExpandedActivity::class.java)
                    intent.putExtra("POST_ITEM", AssetsHelper.toJson(timelineItem))
                    intent.putExtra("SCROLL_TO_MEDIA_ATTACHMENTS", true)
                    holder.imageView.context?.startActivity(intent)
                }
        } else {
            // Hides the marker again on a recycled holder that showed it before.
            holder.showMoreView?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // View types are layout resource ids, so the type is inflated directly.
        val view = inflater.inflate(viewType, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = minOf(maxInitialAttachments, files?.size ?: 0)

    /**
     * A lone item uses the single layout; otherwise an odd shown count gives position 0 the banner
     * layout.
     */
    override fun getItemViewType(position: Int): Int =
            if (position == 0 && 1 == getItemCount()) R.layout.media_attachment_grid_item_single
            else if (position == 0 && heroBanner) R.layout.media_attachment_grid_item_banner
            else R.layout.media_attachment_grid_item


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.mediaImageLarge)!!

        val showMoreView: TextView? = itemView.findViewById(R.id.showMoreImagesAndVideos)
    }

    fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup =
        TimelineMediaSpan(heroBanner)

    class TimelineMediaSpan(private val hero: Boolean) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) = if (hero && position == 0) 2 else 1
    }

}
