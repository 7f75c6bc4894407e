/*
 * Lets the image cache be given an OkHttpClient, which may be null.
 */
package com.prirera.interact.interfaces

import okhttp3.OkHttpClient

interface IImageCache {
    fun setHttpClient(client: OkHttpClient?)
}
