/*
 * Requestable that loads mobile settings through INetworkApi.getMobileSettings into this open
 * class, ignoring params. Each field keeps its initial value unless the JSON supplies its key.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

open class MobileSettings : Requestable<MobileSettings>() {

    @SerializedName("BiometricIdEnabled")
    var biometricIdEnabled = false

    @SerializedName("CanEditProfilePicture")
    var canEditProfilePicture = false

    @SerializedName("CanViewProfilePicture")
    var canViewProfilePicture = false

    @SerializedName("HomePageId")
    var homePageId = 0

    @SerializedName("ShowTimelineTab")
    var showTimelineTab = false

    /**
     * Starts at -1 rather than 0, so an absent TimelineTabHomepageId stays -1.
     */
    @SerializedName("TimelineTabHomepageId")
    var timelineTabHomepageId = -1

    @SerializedName("ShowFollowUnfollow")
    var showFollowUnfollow = true

    /**
     * Read from the IsEmailTrigger key despite the Kotlin name; defaults to true.
     */
    @SerializedName("IsEmailTrigger")
    var quickEmailEnabled = true

    override fun getCall(api: INetworkApi, vararg params: String): Call<MobileSettings> {
        return api.getMobileSettings()
    }

}
