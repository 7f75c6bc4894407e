/*
 * Declares lookup, existence checks and removal of widgets by content GUID, mapping to WidgetEx,
 * and asynchronous loading of widgets, the default widget and mobile settings. The selected widget
 * is set by GUID, and the setter accepts null.
 */
package com.prirera.interact.interfaces

import bolts.Task
import com.prirera.interact.home.model.WidgetEx
import com.prirera.interact.models.MobileSettings
import com.prirera.interact.models.Widget

interface IWidgetService {
    fun getWidget(contentGuid: String): Widget?
    fun mapToWidgetEx(w: Widget): WidgetEx
    fun loadDefaultWidget(): Task<Widget>
    fun hasWidget(contentGuid: String): Boolean
    fun removeWidget(contentGuid: String)
    fun refreshWidgets()
    fun loadWidgets(): Task<List<Widget>>

    fun loadMobileSettings(): Task<MobileSettings>
    fun setSelectedWidget(contentGuid: String?)
}
