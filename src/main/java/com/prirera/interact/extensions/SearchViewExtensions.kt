package com.prirera.interact.extensions

import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R

/**
 * Applies the branding colour to the icons and text of this [SearchView].
 *
 */
fun SearchView.applyBrandingColors() {
    val textColor = ContextCompat.getColor(context, R.color.branding_charcoal)

    // Set the magnifying glass icon colour (search button).
    val icon = findViewById<ImageView>(R.id.search_mag_icon)
    icon?.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY)

    val closeButton = findViewById<ImageView>(R.id.search_close_btn)
    closeButton?.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY)

    textAlignment = View.TEXT_ALIGNMENT_VIEW_START

    // Set the colour of the search text view.
    val searchTextView = findViewById<TextView>(R.id.search_src_text)
    searchTextView?.setTextColor(textColor)

    // Set the microphone icon colour (voice button).
    val voiceButton = findViewById<ImageView>(R.id.search_voice_btn)
    voiceButton?.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY)
    voiceButton?.background = ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
}
