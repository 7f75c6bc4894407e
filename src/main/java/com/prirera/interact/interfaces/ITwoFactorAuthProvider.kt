/*
 * Adds code submission, an asynchronous code request and back handling to the login provider
 * contract.
 */
package com.prirera.interact.interfaces

import bolts.Task
import com.prirera.interact.login.IBaseMvpProvider

interface ITwoFactorAuthProvider : IBaseMvpProvider {
    fun submitCode(code: String?)
    fun requestCode(): Task<String>
    fun onBackPressed()
}
