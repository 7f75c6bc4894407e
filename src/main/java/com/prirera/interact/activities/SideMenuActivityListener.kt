/*
 * Callbacks through which side menu pages ask the hosting activity to open a nested area or item.
 */
package com.prirera.interact.activities

import com.prirera.interact.menu.sidemenu.SideMenuArea
import com.prirera.interact.menu.sidemenu.SideMenuItem

interface SideMenuActivityListener {
    fun onAreaSelected(nextSection: SideMenuArea, previousSectionTitle: String?)
    fun onItemSelected(nextSection: SideMenuItem, previousSectionTitle: String?)
}
