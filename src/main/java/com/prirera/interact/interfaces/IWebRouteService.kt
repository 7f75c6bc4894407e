/*
 * Resolves a URL to a route asynchronously, optionally including the domain.
 */
package com.prirera.interact.interfaces

import bolts.Task

interface IWebRouteService {
    fun resolveRoute(url: String): Task<String>
    fun resolveRouteWithDomain(url: String, includeDomain: Boolean): Task<String>
}
