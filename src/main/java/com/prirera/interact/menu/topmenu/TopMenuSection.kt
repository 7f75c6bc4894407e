/*
 * Holds one top menu entry as a tree, since each section can carry child sections of its own type,
 * and parcels the whole tree between Android components.
 */
package com.prirera.interact.menu.topmenu

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class TopMenuSection(
    @SerializedName("Url") val url: String? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("ChildItems") var childItems: List<TopMenuSection>? = null,
    @SerializedName("IsChild") val isChild: Boolean? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("MenuType") val menuType: MenuType? = null,
    @SerializedName("SectionId") val sectionId: Int = -1,
    @SerializedName("ModuleId") val moduleId: Int = -1
) : Parcelable {
    /**
     * Gson matches the JSON strings in the annotations, not these constant names.
     */
    enum class MenuType{
        @SerializedName("ContentArea") CONTENT_AREA,
        @SerializedName("ModuleArea") MODULE_AREA,
        @SerializedName("Label") LABEL,
        @SerializedName("Link") LINK
    }

    companion object{}
}
