/*
 * Holds ARGB colour ints that start at platform defaults, which TenantInfo.normalise overwrites
 * when the tenant supplies values.
 */
package com.prirera.interact.models

import android.graphics.Color

class TenantColors {
    var defaultTitleColor = Color.BLACK
    var loginTitleColor = Color.WHITE
    var loginTextColor = Color.WHITE
    var highlightColor = Color.BLUE
    var menuBackgroundColor = Color.GRAY
}
