/*
 * Phone link target, whose open passes the whole stored url unchanged to
 * PersonProfileHelper.dialPhoneNumber.
 */
package com.prirera.interact.navigation

import android.content.Context
import com.prirera.interact.helpers.PersonProfileHelper

class SectionTypeTelephone(url: String) : SectionType(url) {

    override fun open(context: Context) {
        PersonProfileHelper.dialPhoneNumber(context, url)
    }
}
