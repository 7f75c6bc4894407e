/*
 * Holds one side menu entry as read by Gson and passed between Android components as a Parcelable;
 * entries nest through childItems to any depth. The raw Type string is mapped to SideMenuItemType
 * on each read by exact, case-sensitive match, and any unknown or empty value becomes NotSet.
 */
package com.prirera.interact.menu.sidemenu

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Item model for all side menu entries.
 *
 */
@Parcelize
data class SideMenuItem(
    @SerializedName("Title")
    val title: String? = "",
    @SerializedName("ChildItems")
    val childItems: ArrayList<SideMenuItem> = arrayListOf(),
    @SerializedName("AssetId")
    private val assetId: Int? = null,
    @SerializedName("Instruction")
    private val instruction: String = "",
    @SerializedName("SectionId")
    val sectionId: Int? = null,
    @SerializedName("Type")
    private val typeString: String = "",
    @SerializedName("Url")
    val url: String = ""
) : Parcelable {

    /**
     * Maps the type string to its side menu item type.
     */
    val itemType: SideMenuItemType
        get() = when (typeString) {
            "teamblog" -> SideMenuItemType.TeamBlog
            "interacttasks" -> SideMenuItemType.InteractTasks
            "externallink" -> SideMenuItemType.ExternalLink
            "headline" -> SideMenuItemType.Headline
            "gallery" -> SideMenuItemType.Gallery
            "calendar" -> SideMenuItemType.Calendar
            "internallink" -> SideMenuItemType.InternalLink
            "category" -> SideMenuItemType.Category
            "forum" -> SideMenuItemType.Forum
            "ruler" -> SideMenuItemType.Ruler
            "adminoption" -> SideMenuItemType.AdminOption
            "pagelisting" -> SideMenuItemType.PageListing
            else -> SideMenuItemType.NotSet
        }

    override fun toString(): String {
        // A null sectionId leaves out the section part entirely, while values such as 0 or -1 are
        // still printed.
        val sectionIdString = if (sectionId != null) ", Section ID=$sectionId" else ""
        val urlString = if (url.isNotEmpty()) ", URL=$url" else ""
        // Example: title "News", sectionId 5 and an empty url give "News, Section ID=5"; a null
        // title prints as "null".
        return "$title$sectionIdString$urlString"
    }
}
