/*
 * Keeps this layout's height equal to an anchor view's height, optionally minus the anchor's top
 * and bottom padding. On attach it finds the anchor by id, searching the parent and then each
 * ancestor in turn, and registers itself as the anchor's layout-change listener. Each anchor
 * layout change copies the anchor height into this view's layout params. If the heights still
 * differ, syncHeight requests layout on both views and reposts itself until they match. Detaching
 * removes the listener and drops the anchor reference.
 */
package com.prirera.interact.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.prirera.channel4Moss.R

/**
 * A view that attempts to stay at the same height as an anchor view.
 */
class DynamicSpacerView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnLayoutChangeListener {
    /**
     * Zero means no anchor was set, and onAttachedToWindow then skips the lookup.
     */
    private var anchorViewId = 0
    private var anchorView: View? = null
    private var subtractPadding = false

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DynamicSpacerView, 0, 0)
        try {
            anchorViewId = typedArray.getResourceId(R.styleable.DynamicSpacerView_anchorViewId, 0)
            subtractPadding = typedArray.getBoolean(R.styleable.DynamicSpacerView_subtractPadding, false)
        } finally {
            typedArray.recycle()
        }
    }

    private fun syncHeight() {
        val anchorView = anchorView
        if (anchorView != null) {
            // While this view is in a layout pass, the sync is posted to run after that pass
            // instead of requesting layout now.
            if (isInLayout) {
                post { syncHeight() }
            } else {
                requestLayout()
                anchorView.requestLayout()
                // If measurements do not match, check again on the next update
                if (height != measureAnchorHeight(anchorView)) {
                    post { syncHeight() }
                }
            }
        }
    }

    private fun measureAnchorHeight(view: View): Int {
        // Example: an anchor 100 px tall with paddingTop 8 and paddingBottom 12 gives 80 when
        // subtractPadding is set.
        return if (!subtractPadding) view.height else view.height - (view.paddingTop + view.paddingBottom)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (anchorViewId != 0) {
            var view: View? = null
            var viewGroup = parent as ViewGroup
            // Walk up the hierarchy until the anchor is found.
            while (view == null) {
                view = viewGroup.findViewById(anchorViewId)
                viewGroup = viewGroup.parent as ViewGroup
            }
            anchorView = view
            view!!.addOnLayoutChangeListener(this)
            requestLayout()
            anchorView!!.requestLayout()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (anchorView != null) {
            // Unregistering stops a detached spacer from being resized by its former anchor.
            anchorView!!.removeOnLayoutChangeListener(this)
            anchorView = null
        }
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val anchorHeight = measureAnchorHeight(v)
        // This only changes the params; the requestLayout in syncHeight is what applies the new
        // height.
        layoutParams.height = anchorHeight
        if (height != anchorHeight) {
            syncHeight()
        }
    }
}
