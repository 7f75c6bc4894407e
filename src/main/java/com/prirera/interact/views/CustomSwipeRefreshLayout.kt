package com.prirera.interact.views

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView

open class CustomSwipeRefreshLayout : SwipeRefreshLayout {
    private var recyclerView:  RecyclerView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Returns true only when a RecyclerView is set and it can scroll up. Without one, it
     * returns false.
     */
    override fun canChildScrollUp(): Boolean {
        return if (recyclerView != null) {
            recyclerView!!.canScrollVertically(-1)
        } else {
            false;
        }
    }

    public fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }
}
