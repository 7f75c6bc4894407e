package com.prirera.interact.models.timeline

import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.models.TimelineItem

class TimelineHeaderItem
/**
 * Instantiates a new timeline header item.
 *
 * @param headerString the header string
 */(headerString: String) : TimelineItem()
{
    /**
     * Gets the header.
     *
     * @return the header
     */
    val header: String
    // Two headers match when their texts are equivalent. Any other item type never matches.
    override fun contentsEquals(other: IComparable): Boolean
    {
        return if (other is TimelineHeaderItem)
        {
            val otherHeader: TimelineHeaderItem = other
            StringHelper.areStringsEquivalent(otherHeader.header, header)
        } else false
    }

    init
    {
        header = headerString
    }

    // The header text doubles as the id, so headers with the same text share one id.
    // Setting is ignored, so the id always stays the header text.
    override var id: String
        get() = header
        set(id)
        {
            // Do nothing with this.
        }
}
