/*
 * Displays content items as a vertical list whose first row uses a hero cell and the rest a normal
 * cell, both bound by BaseContentWidgetAdapter. Position 0 also requests image size 7 instead of
 * the base size. After the base binding, each row gets an author line and an author icon.
 */
package com.prirera.interact.home.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.models.ContentItem

class ListWithPreviewWidgetAdapter(context: Context) : BaseContentWidgetAdapter(context) {

    override fun getImageSize(position: Int): Int {
        return if (position == 0) 7 else super.getImageSize(position)
    }

    override fun getViewType(position: Int): Int {
        return if (position == 0) R.layout.widget_vertical_list_with_preview_content_cell_hero else R.layout.widget_vertical_list_with_preview_content_cell_normal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemHolder = holder as WidgetAdapter.ItemViewHolder
        val contentItem = items[position] as ContentItem
        // The author line joins the author and the age from the parsed UTC startDate with a
        // bullet; a cell layout without authorName skips it.
        itemHolder.authorName?.text = StringHelper.joinWithBullet(contentItem.author, StringHelper.timeAgo(StringHelper.parseUtcDate(contentItem.startDate)))
        ImageHelper.loadAssetImage(itemHolder.authorIcon, contentItem.assetId, 5, R.drawable.person_silhouette)
    }
}
