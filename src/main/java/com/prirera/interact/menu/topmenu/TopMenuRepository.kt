/*
 * Exposes the top menu as a Flow of TopMenuResponse values.
 */
package com.prirera.interact.menu.topmenu

import kotlinx.coroutines.flow.Flow

interface TopMenuRepository {
    val topMenuSections: Flow<TopMenuResponse>
}
