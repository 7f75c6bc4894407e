/*
 * Loads application links as a Bolts Task, with a caller-chosen forceLoad flag.
 */
package com.prirera.interact.interfaces

import bolts.Task

import com.prirera.interact.applinks.model.ApplicationLinks

internal interface IApplicationLinksService {

    fun loadApplicationLinks(forceLoad: Boolean): Task<ApplicationLinks>

}
