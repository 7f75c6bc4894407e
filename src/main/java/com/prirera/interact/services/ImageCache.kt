/*
 * Controls Glide's network loading and caches: setHttpClient points Glide's URL loader at a given
 * OkHttp client or a default one, and clearCaches empties the memory and disk caches. On a
 * LogoutEvent from the bus it restores the default loader and then clears both caches.
 */
package com.prirera.interact.services

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.prirera.interact.ServiceLocator
import com.prirera.interact.coroutines.CoroutinesAsyncTask
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.extensions.registerOnUi
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IImageCache
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import okhttp3.OkHttpClient
import java.io.InputStream

class ImageCache : IImageCache {
    private val context: Context = ServiceLocator.getInstance().require(IContextService::class.java).appContext

    /**
     * Runs in the background because Glide's clearDiskCache must not be called on the main thread;
     * the empty string it returns is not used.
     */
    class DiskCacheFlushTask : CoroutinesAsyncTask<Int, Int, String>("DiskCacheFlushTask") {
        override fun doInBackground(vararg params: Int?): String {
            val contextService = ServiceLocator.getInstance().require(IContextService::class.java)

            Glide.get(contextService.appContext).clearDiskCache()

            return ""
        }
    }

    init {
        val bus = ServiceLocator.getInstance().require(Bus::class.java)
        bus.registerOnUi(this)
    }

    override fun setHttpClient(client: OkHttpClient?) {
        // A null client gives OkHttpUrlLoader's own default client, replacing any client set
        // earlier for GlideUrl loads.
        if (client == null) {
            Glide.get(context).registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
        } else {
            Glide.get(context).registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
        }
    }

    private fun flushDiskCache() {
        DiskCacheFlushTask().execute()
    }

    private fun clearGlideMemory() {
        // Glide expects clearMemory to be called on the main thread, unlike the disk flush.
        Glide.get(context).clearMemory()
    }

    fun clearCaches() {
        clearGlideMemory()
        flushDiskCache()
    }

    @Subscribe
    fun onLogOut(logoutEvent: LogoutEvent) {
        // Resets the loader before clearing, so later image loads stop using the client set before
        // logout.
        setHttpClient(null)
        clearCaches()
    }
}
