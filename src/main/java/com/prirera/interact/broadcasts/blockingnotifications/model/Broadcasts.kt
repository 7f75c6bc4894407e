/*
 * Gson model of the current user's broadcasts, split into banner and blocking lists, fetched
 * through INetworkApi.getMyBroadcasts.
 */
package com.prirera.interact.broadcasts.blockingnotifications.model

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.exceptions.NoNetworkException

import java.util.ArrayList

import retrofit2.Call

class Broadcasts : Requestable<Broadcasts>() {
    @SerializedName("BannerNotifications")
    lateinit var bannerNotifications: ArrayList<BannerNotifications>

    @SerializedName("BlockingNotifications")
    lateinit var blockingNotifications: ArrayList<BlockingNotifications>


    // region: Requestable

    override fun getCall(api: INetworkApi, vararg arguments: String): Call<Broadcasts> {
        // Any arguments passed are ignored.
        return api.getMyBroadcasts() as Call<Broadcasts>
    }

    override fun returnExceptionOnError(ex: Exception): Boolean {
        // Returns true only for ApiException and NoNetworkException; every other exception gives
        // false.
        return ex is ApiException || ex is NoNetworkException;
    }
}
