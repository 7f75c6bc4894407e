package com.prirera.interact.menu.sidemenu

import kotlinx.coroutines.flow.Flow

/**
 * Repository for side menu data objects.
 *
 */
interface SideMenuRepository {
    /**
     * Returns the side menu flow.
     */
    val sideMenuSections: Flow<SideMenuResponse>
}
