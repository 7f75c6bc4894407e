/*
 * Callback through which a next menu section is opened, along with the title of the section before
 * it.
 */
package com.prirera.interact.activities

import com.prirera.interact.menu.topmenu.TopMenuSection

interface TopMenuActivityListener {
    fun onSectionSelected(nextSection: TopMenuSection, previousSectionTitle: String?)
}
