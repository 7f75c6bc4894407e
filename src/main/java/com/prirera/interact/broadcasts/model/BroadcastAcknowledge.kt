/*
 * Builds the Retrofit call that acknowledges a broadcast page, passing its single parameter to
 * acknowledgeBroadcastPage.
 */
package com.prirera.interact.broadcasts.model

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class BroadcastAcknowledge: Requestable<Void>() {

    override fun getCall(api: INetworkApi, vararg params: String): Call<Void> {
        // Any parameter count other than one throws an Error, which a `catch (e: Exception)` block
        // does not catch.
        if (params.size != 1){ throw Error("DEV ERROR: Invalid params")}

        return api.acknowledgeBroadcastPage(params[0]) as Call<Void>
    }

}
