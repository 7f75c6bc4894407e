package com.prirera.interact.adapters.dividers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R

/**
 * With includeBottomDivider false, the last adapter item gets neither an offset nor a drawn
 * divider, and both overrides must keep that rule in step.
 */
internal class VerticalDrawableDecoration(context: Context?, resId: Int, private val includeBottomDivider: Boolean) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = context?.let { ContextCompat.getDrawable(it, resId) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isNonDividerItem(parent, parent.getChildAdapterPosition(view))) {
            return
        }
        if (includeBottomDivider || !isLastItem(parent, view)) {
            // A null context leaves divider null, and then no space is reserved.
            outRect.bottom = divider?.intrinsicHeight ?: 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // left and right carry over from one child to the next once adjusted
        var left = parent.paddingLeft
        var right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (isNonDividerItem(parent, parent.getChildAdapterPosition(child))) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Starts below the bottom margin, inside the space reserved by getItemOffsets.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight
            // Example: parent 1000 wide, no padding, child 800 wide makes left 100 and right 900.
            if (right - left != child.width) {
                left += (parent.width - child.width) / 2
                right -= (parent.width - child.width) / 2
            }
            divider.setBounds(left, top, right, bottom)
            if (includeBottomDivider) {
                divider.draw(c)
            } else {
                if (!isLastItem(parent, child)) {
                    divider.draw(c)
                }
            }
        }
    }

    private fun isNonDividerItem(parent: RecyclerView, position: Int): Boolean {
        // A negative position counts as a normal row. With no adapter the view type is null, which
        // also counts as normal.
        if (position < 0) return false
        val viewType = parent.adapter?.getItemViewType(position)
        // These view types get no divider and no offset.
        return viewType == 999 || viewType == R.layout.widget_heading || viewType == R.layout.timeline_add_post_view
    }

    private fun isLastItem(parent: RecyclerView, view: View): Boolean {
        return parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1
    }

    companion object
}
