/*
 * Builds the request that deletes one timeline post by its numeric id.
 */
package com.prirera.interact.models.timeline

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class DeleteTimelinePost : Requestable<Boolean?>()
{
    /**
     * params[0] must be a decimal integer, or Integer.valueOf throws NumberFormatException.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Boolean?> =
        api.deleteTimelineItem(Integer.valueOf(params[0])) as Call<Boolean?>
}
