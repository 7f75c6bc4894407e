/*
 * Content widget adapter that lays items out in a two-column grid, using one clean-list cell
 * layout for every position and the base content binding for each row.
 */
package com.prirera.interact.home.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.adapters.layoutmanager.HomePageGridLayoutManager

class CleanListWidgetAdapter(c: Context) : BaseContentWidgetAdapter(c) {

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return HomePageGridLayoutManager(context, 2)
    }

    override fun getViewType(position: Int): Int {
        return R.layout.widget_clean_list_content_cell
    }
}
