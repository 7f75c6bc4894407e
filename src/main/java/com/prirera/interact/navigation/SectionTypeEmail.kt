/*
 * Email link target, whose open passes the whole stored url unchanged to
 * PersonProfileHelper.sendEmail.
 */
package com.prirera.interact.navigation

import android.content.Context
import com.prirera.interact.helpers.PersonProfileHelper

class SectionTypeEmail(url: String) : SectionType(url) {

    override fun open(context: Context) {
        PersonProfileHelper.sendEmail(context, url)
    }
}
