package com.prirera.interact.extensions

import com.prirera.interact.enums.WidgetLayoutType
import com.prirera.interact.enums.WidgetType
import com.prirera.interact.models.Widget

import java.util.Locale

/**
 * Get correct widget type from widget entity.
 * @return widget type
 */
fun Widget.toWidgetType() = WidgetType.valueOf(this.type.lowercase(Locale.ENGLISH))
/**
 * Get correct layout from widget entity.
 * @return widget layout type
 */
fun Widget.toLayoutType() = WidgetLayoutType.fromValue(this.layout)

/**
 * Get list of widgets with type equals [WidgetType.mobile_timeline].
 * @return filtered widget list with type equals [WidgetType.mobile_timeline]
 */
fun List<Widget>.filterTimelineWidgets() = filter { it.toWidgetType() == WidgetType.mobile_timeline }
