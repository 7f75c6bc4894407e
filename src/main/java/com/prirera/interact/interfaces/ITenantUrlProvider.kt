/*
 * Adds an asynchronous tenant URL read and a nullable URL setter to the login provider contract.
 */
package com.prirera.interact.interfaces

import bolts.Task
import com.prirera.interact.login.IBaseMvpProvider

interface ITenantUrlProvider : IBaseMvpProvider {
    fun getTenantUrl(): Task<String>
    fun setTenantUrl(url: String?)
}
