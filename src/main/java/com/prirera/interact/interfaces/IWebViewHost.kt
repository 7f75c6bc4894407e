package com.prirera.interact.interfaces

/**
 * openPage takes a title along with the address; loadUrl takes only the address.
 */
interface IWebViewHost {
    fun openPage(pageTitle: String, pageUrl: String)
    fun loadUrl(pageUrl: String)
    fun closeView()
}
