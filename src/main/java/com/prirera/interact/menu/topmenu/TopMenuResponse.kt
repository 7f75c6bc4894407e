/*
 * Holds the top menu's sections, which Gson reads from the JSON field "Sections". The class is
 * Parcelable so it can travel in bundles.
 */
package com.prirera.interact.menu.topmenu

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TopMenuResponse(
    @SerializedName("Sections")
    val sections: List<TopMenuSection>
) : Parcelable
