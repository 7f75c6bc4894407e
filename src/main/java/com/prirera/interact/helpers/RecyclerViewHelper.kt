package com.prirera.interact.helpers

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewHelper {

    /**
     * Starts a smooth scroll on the layout manager with a scroller that snaps items to the start.
     */
    fun startSmoothScroll(ctx: Context?, lm: RecyclerView.LayoutManager) {
        // Built on every call rather than cached; ctx may be null and is handed straight to
        // LinearSmoothScroller.
        val smoothScroller = object : LinearSmoothScroller(ctx) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
        smoothScroller.targetPosition = 0
        lm.startSmoothScroll(smoothScroller)
    }
}
