package com.prirera.interact.interfaces

/**
 * openPage takes a title along with the address; onPageLoaded takes only the address.
 */
interface IWebViewHost {
    fun openPage(pageTitle: String, pageUrl: String)
    fun onPageLoaded(pageUrl: String)
    fun closeView()
}
