package com.prirera.interact.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A [ViewPager] with the ability to disable swiping.
 */
class CustomViewPager
/**
 * Create a new CustomViewPager.
 */
    (context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Returns true if swiping is enabled, false otherwise.
     *
     * By default, swiping is disabled.
     */
    var swipingEnabled: Boolean = false

    // Returning false keeps the pager from stealing touches, so child views still receive them.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return swipingEnabled && super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false declines the gesture, so no page drag starts.
        return swipingEnabled && super.onTouchEvent(event)
    }
}
