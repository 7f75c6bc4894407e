package com.prirera.interact.menu.sidemenu

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Data object for the side menu areas.
 *
 */
@Parcelize
data class SideMenuArea(
    @SerializedName("ExpandChildrenByDefault")
    private val expandChildrenByDefault: Boolean = false,
    @SerializedName("ExpandedByDefault")
    private val expandedByDefault: Boolean = false,
    @SerializedName("Items")
    val items: ArrayList<SideMenuItem> = arrayListOf(),
    @SerializedName("SectionId")
    val sectionId: Int = -1,
    @SerializedName("Title")
    val title: String = "",
    @SerializedName("Type")
    val type: String = "",
    @Transient
    private val expanded: Boolean = false
) : Parcelable
