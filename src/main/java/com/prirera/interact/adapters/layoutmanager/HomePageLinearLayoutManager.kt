/*
 * Lays items out in one line with the given orientation and direction but reports no vertical
 * scrolling; horizontal scrolling keeps LinearLayoutManager's default.
 */
package com.prirera.interact.adapters.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class HomePageLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
