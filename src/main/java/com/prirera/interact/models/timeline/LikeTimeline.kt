/*
 * Builds the request that likes one timeline item and gets back a TimelineItem.
 */
package com.prirera.interact.models.timeline

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.models.TimelineItem
import retrofit2.Call

class LikeTimeline : Requestable<TimelineItem?>()
{
    /**
     * params[0] is the item id and must be a decimal integer, or Integer.valueOf throws
     * NumberFormatException.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<TimelineItem?> =
        api.likeTimelineItem(Integer.valueOf(params[0]))
}
