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
    fun addCallback(cb: ContextService.IContextCallback?)

    /**
     * This may return null, so callers need a fallback when no checksum is produced.
     */
    fun computeChecksum(file: File): String?

    fun parseHexColor(hexString: String?): Int?

    fun getString2(id: Int, vararg params: Any?): String

    /**
     * Gets or sets the current activity.
     */
    var currentActivity: BaseActivity?
}
