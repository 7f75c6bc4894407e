/*
 * Wraps an Android Context so that other services can get the application context, resource
 * strings, MIME types and parsed colors, and tracks the current activity. The activity is held
 * only through a weak reference, so this service does not keep it alive. Each assignment of the
 * activity also notifies the optional callback.
 */
package com.prirera.interact.services

import android.app.Activity
import android.content.Context
import android.graphics.Color

import com.prirera.interact.activities.BaseActivity
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.interfaces.IContextService
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement

import java.io.File
import java.lang.ref.WeakReference

class ContextService(ctx: Context) : IContextService {

    override var currentActivity: BaseActivity?
        get() = activityRef?.get()
        set(act) {
            // A new WeakReference is made on every set, even for null, so the getter returns null
            // once the activity has been collected.
            this.activityRef = WeakReference(act)
            this.callback?.onActivityChanged(act)
        }

    override fun setCallback(cb: IContextCallback?) {
        callback = cb
    }

    override fun getString(id: Int, vararg params: Any?): String =
        this.appContext.resources.getString(id, *params)

    override fun getMimeType(file: File): String? {
        val uri = this.appContext.toFileProviderUri(file)
        return MAMContentResolverManagement.getType(this.appContext.contentResolver, uri)
    }

    /**
     * A null input gives null. A malformed non-null string makes Color.parseColor throw.
     */
    override fun parseHexColor(hexString: String?): Int? =
        hexString?.let{Color.parseColor(hexString)}

    override val appContext: Context
        get() = this.context.applicationContext

    interface IContextCallback {
        fun onActivityChanged(newActivity: Activity?)
    }

    private var callback: IContextCallback?=null
    private val context: Context = ctx
    private var activityRef: WeakReference<BaseActivity>?=null
}
