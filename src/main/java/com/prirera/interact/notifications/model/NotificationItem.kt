/*
 * Describes one notification from the network API, filled by Gson through the SerializedName keys.
 * normalise must run before type or date is read, because those lateinit fields are set only
 * there. getCall builds the Retrofit request for the list.
 */
package com.prirera.interact.notifications.model

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.notifications.NotificationType
import java.util.Date
import java.util.Locale
import retrofit2.Call

class NotificationItem : Requestable<List<NotificationItem>>() {
    @SerializedName("Id") var id: String? = null
    @SerializedName("AvatarId") var avatarId: Int = 0
    @SerializedName("Text") var text: String? = null
    @SerializedName("Title") var title: String? = null
    @SerializedName("Summary") var summary: String? = null
    @SerializedName("InitiatorId") var initiatorId: Int = 0
    @SerializedName("Type") var typeString: String? = null
    @SerializedName("InitiatorName") var initiatorName: String? = null
    @SerializedName("WebLink") var webLink: String? = null
    @SerializedName("SubType") var subType: String? = null
    @SerializedName("GeneratedDate") var generatedDate: String? = null
    @SerializedName("IsRead") var isRead = false
    @SerializedName("IsMandatory") var isMandatory = false
    lateinit var type: NotificationType
    lateinit var date: Date

    override fun normalise() {
        text = StringHelper.normalizeHtml(text, true)
        title = StringHelper.normalizeHtml(title)
        summary = StringHelper.normalizeHtml(summary)
        // Type names are lowercased with the English locale before matching, so a server value
        // that differs from a constant name only in case still matches; unrecognised names fall
        // back to _default.
        type = try {
            NotificationType.valueOf(typeString!!.lowercase(Locale.ENGLISH))
        } catch (e: IllegalArgumentException) {
            NotificationType._default
        }
        // The local copy lets the null check smart-cast the mutable property; a missing date falls
        // back to the current time.
        val generatedDate = generatedDate
        date = if(generatedDate == null) Date() else StringHelper.parseUtcDate(generatedDate)
    }

    override fun getCall(api: INetworkApi, vararg params: String): Call<List<NotificationItem>> {
        // Expects exactly two params, both parsed with toInt, so non-numeric values throw
        // NumberFormatException; the third argument is always false.
        if(params.size != 2) throw Error("DEV ERROR: Invalid params")
        return api.getNotifications(params[0].toInt(), params[1].toInt(), false)
    }

    companion object
}
