/*
 * Extends an edit text to report two events to one optional listener: when a back press closes the
 * soft keyboard, and when a touch ends while no keyboard is shown. The back key is intercepted
 * before the input method sees it.
 */
package com.prirera.interact.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.prirera.interact.helpers.KeyboardHelper

/*
 * The purpose of a custom edit text is to give us the ability to
 * listen to touch and keyboard events on an edit text's emitted view
 */

open class CustomEditText: AppCompatEditText {
    private var listener: IEditViewListener? = null
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        if (context == null) {
            return super.dispatchKeyEventPreIme(event)
        }

        // Back is handled as a tracked pair: the first down event starts tracking and is consumed,
        // and the matching up event is checked here.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val state = keyDispatcherState

            if (state != null) {
                if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                    state.startTracking(event, this)
                    return true
                } else if (event.action == KeyEvent.ACTION_UP && !event.isCanceled && state.isTracking(event)) {
                    if (KeyboardHelper.isKeyboardShown(this.rootView)) {
                        KeyboardHelper.hideKeyboard(this.rootView)
                        listener?.onKeyboardDismissed()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only the end of a gesture, whether lifted or cancelled, triggers the callback. The event
        // is always passed on to the default handling.
        if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            if (!KeyboardHelper.isKeyboardShown(this.rootView)) {
                listener?.onTouchWithoutKeyboard()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setListener(listener: IEditViewListener) {
        this.listener = listener
    }

    interface IEditViewListener {
        fun onTouchWithoutKeyboard()
        fun onKeyboardDismissed()
    }
}
