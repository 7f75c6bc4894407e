package com.prirera.interact.extensions

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

/**
 * The percent last set with setGuidelinePercent, or -1 when the guideline is placed by begin or
 * end instead.
 */
fun Guideline.getGuidelinePercent(): Float = (layoutParams as ConstraintLayout.LayoutParams).guidePercent
