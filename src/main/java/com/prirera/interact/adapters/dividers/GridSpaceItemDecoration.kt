package com.prirera.interact.adapters.dividers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.interact.helpers.DeviceHelper

/**
 * numberOfColumns must be above zero, or the integer division parent.width / spanCount below
 * throws ArithmeticException.
 */
internal class GridSpaceItemDecoration(gridSpacingPx: Int, numberOfColumns: Int) : RecyclerView.ItemDecoration() {
    private var spacing = gridSpacingPx
    private var spanCount = numberOfColumns

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val totalSpacing = spacing.toFloat() * (spanCount - 1)
        val availableSpace = parent.width.toFloat() - totalSpacing

        // Calculate the deflation for margins
        val childSize = (availableSpace / spanCount).toInt()
        // Example: width 1000, spacing 20, three columns gives 960 / 3 = 320 per child. 1000 / 3 =
        // 333, so deflation is 13. One column gives 0.
        val deflation = parent.width / spanCount - childSize

        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        val layoutManager = parent.layoutManager

        // Offsets are only applied for a GridLayoutManager
        if (layoutManager !is GridLayoutManager) return
        val spanSizeLookup = layoutManager.spanSizeLookup
        val spanSize = spanSizeLookup.getSpanSize(position)
        val spanIndex = spanSizeLookup.getSpanIndex(position, layoutManager.spanCount)
        val spanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, layoutManager.spanCount)
        // Only rows after the first get a top gap and bottom stays 0, so rows are exactly spacing
        // apart with nothing above the first row.
        if (spanGroupIndex == 0) {
            outRect.top = 0 // Reset top to 0 for 1st row
        } else {
            outRect.top = spacing // All the other ones
        }
        outRect.bottom = 0
        val isRtl = DeviceHelper.isRtl
        if (spanIndex == 0 && spanSize == layoutManager.spanCount) {
            // the item spans the whole row, so it touches both the far left and the far right
            outRect.left = 0
            outRect.right = 0
        } else if (isRtl && spanIndex == 0) {
            // In RTL span 0 sits on the right edge, so its inset moves to the left side.
            outRect.left = deflation
            outRect.right = 0
        } else if (isRtl && layoutManager.spanCount - 1 == spanIndex) { // last span, on the left in RTL
            outRect.left = 0
            outRect.right = deflation
        } else if (spanIndex == 0) { // check if it's left
            outRect.left = 0
            outRect.right = deflation
        } else if (layoutManager.spanCount - 1 == spanIndex) { // check if it's right
            outRect.left = deflation // Right
            outRect.right = 0
        } else {
            outRect.left = deflation // Middle
            outRect.right = deflation // Middle
        }
    }
}
