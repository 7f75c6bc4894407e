package com.prirera.interact.helpers

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {

    /**
     * The keyboard counts as shown when it covers more than this many dp of the root view.
     */
    private const val minKeyboardHeightDp = 100

    fun hide(activity: Activity) {
        // Without a focused view the window's decor view supplies the token.
        hideKeyboard(activity.currentFocus ?: activity.window.decorView)
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Compares the visible part of the window with the height of the view's root view.
     */
    fun isKeyboardShown(view: View): Boolean {
        val rootView = view.rootView
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val hiddenHeight = rootView.height - visible.bottom
        return hiddenHeight > minKeyboardHeightDp * rootView.resources.displayMetrics.density
    }
}
