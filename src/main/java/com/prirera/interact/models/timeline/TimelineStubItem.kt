/*
 * A placeholder timeline entry with no compared content.
 */
package com.prirera.interact.models.timeline

import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.models.TimelineItem

class TimelineStubItem : TimelineItem()
{
    /**
     * Every stub matches every other stub, and nothing else matches.
     */
    override fun contentsEquals(other: IComparable): Boolean
    {
        return other is TimelineStubItem
    }
}
