/*
 * Gson-mapped description of a SAML login provider, with the JSON keys given by SerializedName.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

open class SamlInfo {

    @SerializedName("DisplayName")
    @JvmField
    var displayName: String? = ""

    /**
     * Because it is lateinit, reading id before Gson sets it throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("Id")
    lateinit var id: String

    @SerializedName("IsDefaultProvider")
    @JvmField
    var isDefaultProvider: Boolean = false

    @SerializedName("ShowOnLoginPage")
    @JvmField
    var showOnLoginPage: Boolean = false

    /**
     * The private setter leaves Gson reflection as the only writer shown.
     */
    @SerializedName("Urn")
    var urn: String? = null
        private set

    @SerializedName("AllowSingleLogout")
    private var allowSingleLogout: Boolean = false

}
