package com.prirera.interact.adapters.layoutmanager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.prirera.interact.helpers.RecyclerViewHelper

/**
 * The helper scroll runs at most once per instance.
 */
internal class StaggeredWidgetGridLayout(private val context: Context, spanCount: Int) : StaggeredGridLayoutManager(spanCount, VERTICAL) {
    private var isFirstLayout = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // After the first layout, scroll once if the first child is at position 0
        if (childCount > 0 && isFirstLayout) {
            val widgetView: View = getChildAt(0)!!
            val firstPosition = getPosition(widgetView)
            if (firstPosition == 0) {
                scrollToPosition(firstPosition)
            }
            isFirstLayout = false
        }
    }

    override fun scrollToPosition(position: Int) {
        // Scrolling is delegated to the helper; the requested position is not used
        RecyclerViewHelper.startSmoothScroll(context, this)
    }
}
