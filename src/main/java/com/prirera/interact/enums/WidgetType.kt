/*
 * Lists three widget kinds; constant names keep their lowercase and underscores.
 */
package com.prirera.interact.enums

enum class WidgetType {
    mobile_content,
    mandatoryreads,
    mobile_timeline
}
