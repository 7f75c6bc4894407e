/*
 * Provides one lazily created ExoPlayer SimpleCache for video playback, stored in the app's
 * external cache directory and capped by least-recently-used eviction.
 */
package com.prirera.interact.services

import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService
import java.io.File

class VideoCache {
    companion object {
        private var cache: SimpleCache? = null

        /**
         * Later calls return the same instance; SimpleCache allows only one instance per
         * directory, so callers should obtain it here and not build their own.
         */
        fun getOrCreateCache(): SimpleCache {
            if (cache == null) {
                // 104857600 bytes; once that is exceeded, the least recently used content is
                // evicted first.
                val evictor = LeastRecentlyUsedCacheEvictor(
                    100L * 1024L * 1024L
                )// 100mb

                val iContextService = ServiceLocator.getInstance().require(IContextService::class.java)
                val context = iContextService.appContext

                val databaseProvider = ExoDatabaseProvider(context)

                cache = SimpleCache(
                    File(context.externalCacheDir, "exoplayer-cache"),
                    evictor,
                    databaseProvider
                )
            }

            return cache!!
        }
    }
}
