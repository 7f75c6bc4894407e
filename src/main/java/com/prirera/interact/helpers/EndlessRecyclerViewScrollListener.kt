/*
 * A scroll listener that, on every scroll, finds the first and last visible adapter positions. It
 * asks the paging manager of a CustomRecyclerView to load that range, widened by visibleThreshold
 * on both sides. Positions are read according to the layout manager's type, and staggered grids
 * take the largest value across spans. The listened view is cast to CustomRecyclerView, so
 * attaching it to any other RecyclerView throws ClassCastException.
 */
package com.prirera.interact.helpers

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.prirera.interact.views.CustomRecyclerView

class EndlessRecyclerViewScrollListener(
    layoutManager: LinearLayoutManager, private val visibleThreshold: Int
) : RecyclerView.OnScrollListener() {
    private val layoutManager: RecyclerView.LayoutManager
    /**
     * Returns the largest of the per-span positions, seeded by the first span. For example, [4, 7,
     * 5] gives 7.
     */
    private fun maxFirstVisiblePosition(firstVisibleItemPositions: IntArray): Int {
        var maxPosition = 0
        for (i in firstVisibleItemPositions.indices) {
            maxPosition =
                if (i == 0 || firstVisibleItemPositions[i] > maxPosition) firstVisibleItemPositions[i] else maxPosition
        }
        return maxPosition
    }

    private fun maxLastVisiblePosition(lastVisibleItemPositions: IntArray): Int {
        var maxPosition = 0
        for (i in lastVisibleItemPositions.indices) {
            maxPosition =
                if (i == 0 || lastVisibleItemPositions[i] > maxPosition) lastVisibleItemPositions[i] else maxPosition
        }
        return maxPosition
    }

    private fun notifyPagingRange(fromIndex: Int, toIndex: Int, view: RecyclerView) {
        (view as CustomRecyclerView).pagingManager.loadRange(
            fromIndex, toIndex
        )
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition: Int
        val firstVisibleItemPosition: Int
        // GridLayoutManager is checked before LinearLayoutManager because it is a subclass of it.
        // Any other layout manager type collapses both positions to 0.
        if (layoutManager is StaggeredGridLayoutManager) {
            lastVisibleItemPosition = maxLastVisiblePosition(
                layoutManager.findLastVisibleItemPositions(null)
            )
            firstVisibleItemPosition = maxFirstVisiblePosition(
                layoutManager.findFirstVisibleItemPositions(null)
            )
        } else if (layoutManager is GridLayoutManager) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        } else {
            lastVisibleItemPosition = 0
            firstVisibleItemPosition = 0
        }
        // The range is passed on unclamped. For example, first 0, last 9 and a threshold of 5 give
        // -5 to 14. With no visible items, both positions are NO_POSITION (-1).
        notifyPagingRange(
            firstVisibleItemPosition - visibleThreshold,
            lastVisibleItemPosition + visibleThreshold,
            view
        )
    }

    init {
        this.layoutManager = layoutManager
    }
}
