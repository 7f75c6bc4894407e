/*
 * Contract for configuring, starting and ending an Intune-backed sign-in.
 */
package com.prirera.interact.services.intune

interface IntuneAuthenticationService {
    fun signOut()
    fun setConfig(config: IntuneConfig?)
    fun signIn()
}
