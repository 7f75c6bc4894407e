/*
 * Sends a profile picture change for the given id, with the asset wrapped in a request body
 * object; getCall ignores any params passed to it.
 */
package com.prirera.interact.models

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class AssetChange internal constructor(
    //OUTGOING DATA TYPES
    private var id: String, private var uri: AssetModelToPassIntoRetrofit
) : Requestable<Boolean>() {

    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String) : Call<Boolean> {
        return api.updateProfilePicture(id, uri)
    }
}
