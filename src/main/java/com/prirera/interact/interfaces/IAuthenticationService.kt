/*
 * Manages the session and its token: login by MSAL or magic-link token, validity checks, refresh,
 * logout and clearing. refreshToken may return null instead of a Task.
 */
package com.prirera.interact.interfaces

import bolts.Task

interface IAuthenticationService {
    fun clearSession()
    fun onSessionExpired()
    fun refreshToken(): Task<String>?
    fun hasCredentials(): Boolean
    fun isLoggedIn(): Boolean
    fun loginWithMsalToken(token: String)
    fun isTokenValid(): Boolean
    fun getToken(): String?
    fun loginWithMagicLinkToken(token: String?)
    fun logout()
    fun clearRefreshToken()
}
