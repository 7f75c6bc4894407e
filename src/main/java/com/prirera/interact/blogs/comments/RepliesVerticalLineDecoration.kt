package com.prirera.interact.blogs.comments

import android.graphics.Canvas
import android.graphics.Paint
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R

/**
 * Draws one vertical connector line behind a list of replies, using the given colour at full
 * opacity.
 */
class RepliesVerticalLineDecoration(@ColorInt lineColour: Int, continuedLineThickness: Float) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint().apply {
        color = lineColour
        strokeWidth = continuedLineThickness
        alpha = 255
        style = Paint.Style.FILL_AND_STROKE
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // draw the line through the centre of the avatar on the first element, from the top down to the top of the last element
        val halfStrokeWidth = (paint.strokeWidth / 2).toInt() // half the stroke width, added to the end of the line

        val firstChild = parent.getChildAt(0)
        val lastChild = parent.getChildAt(parent.childCount - 1)
        // getChildAt returns null for an out-of-range index, so an empty list draws nothing.
        if (firstChild != null && lastChild != null) {
            val firstAuthorIcon = firstChild.findViewById<ImageView>(R.id.authorIcon)!!
            // X is the centre of the first row's author icon, e.g. child left 0 with icon 16..56
            // gives 36f.
            val avatarXPositionInParent = firstChild.left + (firstAuthorIcon.left + firstAuthorIcon.right) / 2f;
            val lineEndHeight = lastChild.top + halfStrokeWidth;

            canvas.drawLine(
                avatarXPositionInParent, 0f,
                avatarXPositionInParent, lineEndHeight.toFloat(),
                paint
            )
        }
    }
}
