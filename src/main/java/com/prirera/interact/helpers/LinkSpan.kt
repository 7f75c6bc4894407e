/*
 * Clickable text span that runs an optional callback on tap and draws its text in the given color
 * on white, with no underline.
 */
package com.prirera.interact.helpers

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class LinkSpan(
        private val primaryColor: Int,
        private val onClickListener: Runnable?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClickListener?.run()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = primaryColor
        ds.bgColor = Color.WHITE
        ds.isUnderlineText = false
    }
}
