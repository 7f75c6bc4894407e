package com.prirera.interact.views

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.prirera.channel4Moss.R
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.helpers.ViewHelper

/**
 * A [TextView] that truncates its text together with up to two other text views so that all of them
 * combined use no more than a maximum total number of lines. The secondary and tertiary text views are
 * found by id in the parent; each one gets the lines left over by the views before it and is hidden when
 * no line is left for it. The lines are recalculated on [refresh] and [setText].
 */
class CustomTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * -1 (the attribute default) means no per-view limit, so primary is capped only by the
     * remaining total.
     */
    var maxPrimaryLines: Int = 0
    private var maxTotalLines = 0 // The maximum number of lines allowed across primary, secondary and tertiary.
    private var secondaryViewId = 0 // The id of the secondary text view, looked up in the parent.
    private var tertiaryViewId = 0 // Optional. The id of the tertiary text view, looked up in the parent.
    private var maxSecondaryLines = 0 // The maximum number of lines the secondary text view can use.
    private var measureWidth = 0f // The width used to measure the text; -1 to use the view's own width.

    private fun layoutLines(text: CharSequence) {
        // A positive configured width wins, minus this view's horizontal padding. Otherwise the
        // view's current width is used, so the value is only meaningful after layout.
        val width = if (measureWidth > 0) (measureWidth - paddingLeft - paddingRight).toInt() else width

        val parent = parent as ViewGroup
        val secondaryText = parent.findViewById<TextView?>(secondaryViewId)
        val tertiaryText = parent.findViewById<TextView?>(tertiaryViewId)
        val textSectionPaint = TextPaint()
        textSectionPaint.isAntiAlias = true

        // Fit primary text into the max total lines and return the actual line count.
        val primaryLines: Int = fitLines(textSectionPaint, width, text, this, maxTotalLines, maxPrimaryLines)

        // Determine the remaining lines between the primary lines and max lines for secondary.
        val remainingLines = maxTotalLines - primaryLines

        // Fit secondary text into the remaining lines.
        val secondaryLines: Int = fitLines(textSectionPaint, width, secondaryText?.text, secondaryText, remainingLines, maxSecondaryLines)

        // Determine the remaining lines between max total, primary, and max secondary.
        val maxTertiaryLines = remainingLines - secondaryLines

        // Fit tertiary text into the remaining lines.
        fitLines(textSectionPaint, width, tertiaryText?.text, tertiaryText, maxTertiaryLines, -1)
    }

    private fun fitLines(tp: TextPaint, width: Int, text: CharSequence?, tv: TextView?, totalAvailableLines: Int, limit: Int): Int {
        val desiredNumberOfLines: Int
        if (tv == null) {
            return 0
        }

        // Nothing to fit if the text is empty and the view is already hidden.
        if ((text?.length ?: 0) == 0 && tv.visibility == GONE) {
            return 0
        }
        // Measure with the target view's text size so the line count matches what that view will
        // render.
        tp.textSize = tv.textSize

        val layout = StringHelper.createStaticLayout(text.toString(), tp, width, false)
        var currentLineCount = layout.lineCount
        // A limit of -1 means no limit. Otherwise the smaller value wins: limit 2 with 3 available
        // gives 2, limit 5 with 3 available gives 3.
        val linesLimit = if ((limit != -1 && limit < totalAvailableLines)) limit else totalAvailableLines

        // When current line count is more than the total available lines, simply display as many
        // lines as we can and add ellipsize. Otherwise, show all of them.
        if (currentLineCount > linesLimit) {
            tv.ellipsize = TextUtils.TruncateAt.END
            desiredNumberOfLines = linesLimit
        } else {
            tv.ellipsize = null
            desiredNumberOfLines = currentLineCount
        }
        tv.maxLines = desiredNumberOfLines

        // If no lines exist, hide the TextView.
        tv.visibility = if ((desiredNumberOfLines == 0)) GONE else VISIBLE

        // Return the number of lines we are showing in this TextView
        return desiredNumberOfLines
    }

    private fun updateLines(text: CharSequence) {
        // Return if the secondary view is not set or if there is no max total lines set
        if ((maxTotalLines == Int.MAX_VALUE) || (secondaryViewId == 0)) {
            return
        }

        // Layout once view has been created if view width hasn't been initialized.
        if (measureWidth == -1f && width <= 0) {
            ViewHelper.runOnLayout(this) {
                updateLines(text)
            }
            return
        }
        layoutLines(text)
    }

    fun refresh() {
        updateLines(text.toString())
    }

    override fun setText(text: CharSequence, type: BufferType) {
        // Uses the incoming text, not the current one. It can run from the superclass constructor
        // before init has set these fields; secondaryViewId is still 0 then, so it returns early.
        updateLines(text)
        super.setText(text, type)
    }

    init {
        val typedArray = getContext().theme.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0)
        try {
            secondaryViewId = typedArray.getResourceId(R.styleable.CustomTextView_secondaryViewId, 0)
            tertiaryViewId = typedArray.getResourceId(R.styleable.CustomTextView_tertiaryViewId, 0)
            this.maxPrimaryLines = typedArray.getInt(R.styleable.CustomTextView_maxPrimaryLines, -1)
            maxSecondaryLines = typedArray.getInt(R.styleable.CustomTextView_maxSecondaryLines, -1)
            maxTotalLines = typedArray.getInt(R.styleable.CustomTextView_maxTotalLines, Int.MAX_VALUE)
            // -1 when absent, which selects the view's own width in layoutLines.
            measureWidth = typedArray.getDimension(R.styleable.CustomTextView_measureWidth, -1f)
        } catch (e: Exception) {
        } finally {
            typedArray.recycle()
        }
    }

    companion object
}
