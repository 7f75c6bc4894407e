/*
 * Lists mandatory reads in a horizontal row of cells of one layout, using
 * BaseContentWidgetAdapter's binding plus an accessibility description for each cell.
 * createLayoutManager builds a non-reversed horizontal HomePageLinearLayoutManager whose prefetch
 * count comes from the items present when it is created.
 */
package com.prirera.interact.home.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.adapters.layoutmanager.HomePageLinearLayoutManager
import com.prirera.interact.models.ContentItem

class MandatoryWidgetAdapter(private val widgetContext: Context) : BaseContentWidgetAdapter(widgetContext) {

    override fun bindContentItem(item: ContentItem, itemViewHolder: WidgetAdapter.ItemViewHolder, position: Int) {
        super.bindContentItem(item, itemViewHolder, position)

        // The description fills the cd_mandatory_reads_format string with the item title; the !!
        // throws if the cell has no mainParent view.
        itemViewHolder.itemView.findViewById<View>(R.id.mainParent)!!
                .contentDescription = widgetContext.getString(R.string.cd_mandatory_reads_format, item.title)
    }

    override fun getViewType(position: Int): Int {
        return R.layout.widget_mandatory_reads_cell
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        val layoutManager = HomePageLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The prefetch count is the item count plus one, read once at creation. For example, 4 items pass 5.
        layoutManager.initialPrefetchItemCount = 1 + items.size
        return layoutManager
    }
}
