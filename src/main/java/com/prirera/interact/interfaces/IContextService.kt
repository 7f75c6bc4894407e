package com.prirera.interact.interfaces

import android.content.Context

import com.prirera.interact.activities.BaseActivity
import com.prirera.interact.services.ContextService

import java.io.File

interface IContextService {

    val appContext: Context

    /**
     * The callback parameter accepts null.
     */
    fun setCallback(cb: ContextService.IContextCallback?)

    /**
     * This may return null, so callers need a fallback when no MIME type is found.
     */
    fun getMimeType(file: File): String?

    fun parseHexColor(hexString: String?): Int?

    fun getString(id: Int, vararg params: Any?): String

    /**
     * Gets or sets the current activity.
     */
    var currentActivity: BaseActivity?
}
