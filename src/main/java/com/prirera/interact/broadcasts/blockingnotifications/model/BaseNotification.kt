/*
 * Gson-mapped broadcast notification fields shared by banner and blocking notifications, plus
 * IComparable identity and content comparison.
 */
package com.prirera.interact.broadcasts.blockingnotifications.model

import com.google.gson.annotations.SerializedName
import com.prirera.interact.interfaces.IComparable

abstract class BaseNotification : IComparable {
    @SerializedName("Id")
    var broadcastId: Int = 0

    @SerializedName("Title")
    lateinit var title: String

    @SerializedName("Message")
    lateinit var message: String

    @SerializedName("AllowDismiss")
    var isAllowDismiss = false

    @SerializedName("LinksToPage")
    var isLinksToPage = false

    @SerializedName("Acknowledged")
    var isAcknowledged = false

    @SerializedName("RequiresAcknowledgement")
    var isRequiresAcknowledgement = false

    @SerializedName("PageUrl")
    lateinit var pageUrl: String

    // region: IComparable

    override val id: String
        get() = broadcastId.toString()

    /**
     * The argument must be a BaseNotification or the cast throws ClassCastException, so a banner
     * and a blocking notification with identical fields compare equal. Every declared field takes
     * part, with broadcastId compared through id, e.g. 7 and 7 give "7" == "7".
     */
    override fun contentsEquals(objectToCompare: IComparable): Boolean {
        val other = objectToCompare as BaseNotification
        return message == other.message && isAllowDismiss == other.isAllowDismiss
                && id == other.id && isLinksToPage == other.isLinksToPage
                && pageUrl == other.pageUrl
                && title == other.title
                && isAcknowledged == other.isAcknowledged
                && isRequiresAcknowledgement == other.isRequiresAcknowledgement
        // endregion: IComparable
    }
}
