/*
 * Extends the base adapter with header rows kept in a map keyed by adapter position; subclasses
 * map the remaining positions to items through adjustedPosition. A header is hidden by collapsing
 * its row height and making it invisible, and the change waits until layout when the view has no
 * layout params yet. The adapter also runs pulsing alpha animations on placeholder views and
 * listens to their attach state. It restarts the animation stored in a view's tag when the view is
 * attached and cancels it when the view is detached.
 */
package com.prirera.interact.adapters

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.helpers.ViewHelper

abstract class CustomHeaderAdapter<T> : BaseMvpAdapter<T>(), View.OnAttachStateChangeListener {

    val headerViews = HashMap<Int, HeaderViewHolder>()
    private var headerVisible = true
    private val interpolator = AccelerateDecelerateInterpolator()

    // Converts an adapter position into an item position by skipping the headers
    fun adjustedPosition(position: Int): Int {
        // With two headers, adapter position 5 maps to item 3; this holds only while the headers
        // occupy the first positions.
        return if (hasHeaders()) position - headerViews.size else position
    }

    fun hasHeaders(): Boolean {
        return headerCount > 0
    }

    fun hasHeaderAt(position: Int): Boolean {
        return hasHeaders() && headerViews[position] != null
    }

    open fun getHeader(): HeaderViewHolder = getHeaderAt(0)

    open fun getHeaderAt(pos: Int): HeaderViewHolder {
        return headerViews[pos]!!
    }

    val headerCount: Int
        get() = headerViews.size

    /**
     * Any holder already at this position is replaced, so each position holds at most one header.
     */
    fun addHeader(headerView: View, pos: Int) {
        headerViews.remove(pos)
        headerViews.put(pos, HeaderViewHolder(headerView))
        notifyDataSetChanged()
    }

    fun setHeaderVisible(vis: Boolean) {
        updateHeaderVisibility(vis, 0)
    }

    fun updateHeaderVisibility(vis: Boolean, pos: Int) {
        // One flag is shared by every position and is what a deferred retry reads, so the latest
        // call's visibility wins.
        headerVisible = vis
        val holder = headerViews[pos]
        var params: ViewGroup.LayoutParams? = null
        if (holder != null) {
            val d = holder.itemView
            params = d.layoutParams
        }

        if (params != null) {
            if (!vis){
                // Height 0 collapses the row; INVISIBLE alone would still leave the row's space.
                holder!!.itemView.layoutParams?.height = 0
            }
            else {
                holder!!.itemView.layoutParams?.height = RecyclerView.LayoutParams.WRAP_CONTENT
            }

            holder!!.itemView.visibility = if (vis) View.VISIBLE else View.INVISIBLE
        } else if (holder != null) {
            // Not laid out yet: retry once the header view has layout params
            val d = holder.itemView
            ViewHelper.runOnLayout(d, {
                updateHeaderVisibility(headerVisible, pos)
            })
        }

        notifyDataSetChanged()
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    protected fun startAlphaAnimations(stub: View, vararg viewIds: Int) {
        val ctx = stub.context
        val animationScale = getAnimationScale(ctx)
        /**
         * When system animations are off the scale is 0 and no animator is made; otherwise 500 ms
         * is scaled, so a scale of 1.5 gives 750 ms.
         */
        if (animationScale > 0) {
            val anim = AnimatorSet()
            val list = ArrayList<Animator>()
            for (i in viewIds) {
                list.add(createPulseAnimator(stub.findViewById<View>(i) as View))
            }
            anim.playTogether(list)
            anim.interpolator = interpolator
            anim.duration = (animationScale * 500).toLong()
            anim.start()
            // Kept in the view's tag so the attach callbacks below can restart or cancel this set.
            stub.setTag(R.id.anim_id, anim)
            stub.addOnAttachStateChangeListener(this)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        val anim = v?.getTag(R.id.anim_id) as AnimatorSet?
        anim?.start()
    }

    override fun onViewDetachedFromWindow(v: View) {
        val anim = v?.getTag(R.id.anim_id) as AnimatorSet?
        anim?.cancel()
    }
}
