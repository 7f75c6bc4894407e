/*
 * Base RecyclerView adapter that holds a list of items and replaces it either through a DiffUtil
 * pass or through a full refresh. When items implement IComparable, setItems diffs the new list
 * against the old one with move detection and sends fine-grained updates; otherwise, or when the
 * current list is empty, it swaps the list and calls notifyDataSetChanged. The attached
 * RecyclerView is kept between attach and detach so that turning on infiniteScroll can add an
 * endless scroll listener to it. Subclasses supply view types and reuse the pulse animator and the
 * system animation scale helper.
 */
package com.prirera.interact.adapters

import android.animation.ObjectAnimator
import android.content.Context
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.interact.helpers.EndlessRecyclerViewScrollListener
import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.mvp.TypeDiffUtilCallback
import com.prirera.interact.views.CustomRecyclerView

abstract class BaseMvpAdapter<T>:RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected var items: List<T> = ArrayList()
        get() {
            return field
        }
        private set

    protected var recyclerView: RecyclerView? = null
        private set

    /**
     * Only a change from false to true adds a listener, and only while a RecyclerView with a
     * LinearLayoutManager is attached; the page size comes from CustomRecyclerView, else 0.
     * Setting it back to false removes no listener.
     */
    var infiniteScroll: Boolean = false
        set(value) {
            if(value != field) {
                field = value
                if (value) {
                    recyclerView?.let {
                        (it.layoutManager as? LinearLayoutManager)
                                ?.let {
                                    recyclerView!!.addOnScrollListener(EndlessRecyclerViewScrollListener(it,
                                            (recyclerView as? CustomRecyclerView)?.pageSize ?: 0))
                                }
                    }
                }
            }
        }

    private fun applyDiffUpdate(newSet: List<T>): Boolean {
        // The type check looks only at the first element of each list, so the first entry decides
        // whether the whole list is diffed.
        if(items.isNotEmpty() && items[0] is IComparable
                || newSet.isNotEmpty() && newSet[0] is IComparable) {
            val origItems = items
            val diffUtil = TypeDiffUtilCallback(newSet as List<IComparable?>, origItems as List<IComparable?>)
            val diffResults = DiffUtil.calculateDiff(diffUtil, true)

            // The list is replaced before dispatch, so the adapter already reports the new size
            // while the diff's notifications are applied.
            items = ArrayList(newSet)
            diffResults.dispatchUpdatesTo(this)
            return true
        }

        return false
    }

    open fun createLayoutManager(context: Context): RecyclerView.LayoutManager? {
        return LinearLayoutManager(context)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        infiniteScroll = infiniteScroll
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemViewType(position: Int): Int {
        return getViewType(position)
    }

    protected open fun getViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int = items.size

    /**
     * Fades between half and full opacity forever, reversing each cycle; the caller sets the
     * duration and starts it.
     */
    protected fun createPulseAnimator(view: View?): ObjectAnimator {
        val anim = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f)
        anim.repeatMode = ObjectAnimator.REVERSE
        anim.repeatCount = ObjectAnimator.INFINITE
        return anim
    }

    /**
     * Returns false when sizes differ; otherwise the result is contentsEquals for the first index
     * where both items are IComparable, or false if there is no such pair.
     */
    fun contentsMatch(otherList: List<T>): Boolean {
        if(items.size != otherList.size) return false

        for(i in items.indices) {
            val item = items[i]
            val otherItem = otherList[i]
            if(item is IComparable && otherItem is IComparable)
                return item.contentsEquals(otherItem)
        }

        return false
    }

    open fun setItems(newList: List<T>) {
        // An empty current list always takes the full refresh path, so the first load never runs a
        // diff.
        if(items.isEmpty() || !applyDiffUpdate(newList)) {
            items = newList as MutableList<T>
            notifyDataSetChanged()
        }
    }

    /**
     * Reads the system animator duration scale and defaults to 1 when the setting is absent; a
     * value of 0 means animations are off.
     */
    protected fun getAnimationScale(ctx: Context): Float {
        return Settings.Global.getFloat(ctx.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
    }
}
