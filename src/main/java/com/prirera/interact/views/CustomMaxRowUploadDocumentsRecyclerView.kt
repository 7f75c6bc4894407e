/*
 * Caps a recycler view's height at three document rows, while letting it shrink to fit fewer
 * items.
 */
package com.prirera.interact.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.helpers.ViewHelper

class CustomMaxRowUploadDocumentsRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(
        context,
        attrs,
        defStyleAttr
) {
    private val maxRows = 3
    private val rowHeight = resources.getDimension(R.dimen.document_attachment_height)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // AT_MOST lets the list be shorter than the cap. rowHeight is truncated before
        // multiplying, so an 80.6-pixel row gives 80 × 3 = 240.
        super.onMeasure(
                widthSpec,
                View.MeasureSpec.makeMeasureSpec(
                        rowHeight.toInt() * maxRows,
                        View.MeasureSpec.AT_MOST
                )
        )
    }
}
