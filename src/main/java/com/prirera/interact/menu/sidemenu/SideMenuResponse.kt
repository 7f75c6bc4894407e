package com.prirera.interact.menu.sidemenu

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * The side menu entry point.
 *
 */
@Parcelize
data class SideMenuResponse(
        @SerializedName("Type")
        private val type: String = "",
        @SerializedName("Areas")
        val areas: ArrayList<SideMenuArea> = arrayListOf(),
) : Parcelable
