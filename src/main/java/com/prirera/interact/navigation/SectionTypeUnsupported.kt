/*
 * Fallback target whose open only shows a titled popup with the content-not-supported string
 * resources, ignoring url.
 */
package com.prirera.interact.navigation

import android.content.Context
import com.prirera.channel4Moss.R
import com.prirera.interact.helpers.PopupHelper

class SectionTypeUnsupported(url: String) : SectionType(url) {
    override fun open(context: Context) {
        PopupHelper.showTitledMessage(
            context,
            R.string.content_not_supported,
            R.string.content_not_supported_title
        )
    }
}
