/*
 * Builds the request that removes a page, given by numeric id, from the favourites.
 */
package com.prirera.interact.models.favourites

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class DeleteFavourite : Requestable<Boolean>()
{
    /**
     * params[0] must be a decimal integer, or Integer.valueOf throws NumberFormatException.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Boolean> =
        api.removePageFromFavourites(Integer.valueOf(params[0]))
}
