package com.prirera.interact.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.prirera.interact.helpers.PagingManager

/**
 * A RecyclerView that holds the PagingManager its EndlessRecyclerViewScrollListener asks for more
 * items. pageSize is the manager's page size, or 0 until one is set.
 */
open class CustomRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var manager: PagingManager<*>? = null

    /**
     * Reading this before setPagingManager throws.
     */
    val pagingManager: PagingManager<*>
        get() = manager!!

    val pageSize: Int
        get() = manager?.pageSize ?: 0

    fun setPagingManager(pagingManager: PagingManager<*>?) {
        manager = pagingManager
    }

    /**
     * Drops the loaded pages of the paging manager, if one is set, and scrolls back to the top.
     */
    fun reset() {
        manager?.invalidate()
        scrollToPosition(0)
    }
}
