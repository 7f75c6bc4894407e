/*
 * Lays items out in a grid but reports that it cannot scroll vertically, so RecyclerView does not
 * scroll it vertically.
 */
package com.prirera.interact.adapters.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

internal class HomePageGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
