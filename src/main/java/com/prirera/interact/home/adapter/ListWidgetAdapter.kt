/*
 * Shows every content item in one vertical list cell layout, leaving binding to
 * BaseContentWidgetAdapter.
 */
package com.prirera.interact.home.adapter

import android.content.Context
import com.prirera.channel4Moss.R

class ListWidgetAdapter(context: Context) : BaseContentWidgetAdapter(context) {

    override fun getViewType(position: Int): Int {
        return R.layout.widget_vertical_list_content_cell_normal
    }
}
