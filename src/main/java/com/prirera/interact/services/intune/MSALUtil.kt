/*
 * Holds one process-wide MSAL public client and wraps sign-in, repeated sign-in and sign-out
 * around it. initialize creates the client asynchronously from the bundled msal_config resource
 * and runs its completion once the client exists. signOut instead creates the client synchronously
 * when it is missing. signIn and signInAgain cast the client to the single-account type, so they
 * need it created first. signOut looks the account up by id and removes it in the way the client's
 * account mode requires.
 */
package com.prirera.interact.services.intune

import android.app.Activity
import android.content.Context
import androidx.annotation.WorkerThread
import com.prirera.channel4Moss.R
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import java.util.logging.Logger

internal object MSALUtil {
    private val logger = Logger.getLogger(MSALUtil::class.java.name)
    /**
     * Shared by every caller, set by either creation path and never reset in this object.
     */
    private var publicClientApplication: IPublicClientApplication? = null
    /**
     * Multiple-account clients look the id up directly; single-account clients compare it only
     * with the current account, so any other id gives null.
     */
    private fun findAccount(aadId: String): IAccount? {
        var accountToRemove: IAccount? = null
        when (publicClientApplication) {
            is IMultipleAccountPublicClientApplication -> {
                accountToRemove = (publicClientApplication as IMultipleAccountPublicClientApplication).getAccount(aadId)
            }
            else -> {
                // Blocking read of the signed-in account, which is null when no one is signed in.
                val accountResult = (publicClientApplication as ISingleAccountPublicClientApplication).currentAccount?.currentAccount

                // If the id matches, we have the account.
                if (accountResult?.id.equals(aadId)) {
                    accountToRemove = accountResult
                }
            }
        }
        return accountToRemove
    }

    /**
     * Creates the client synchronously, so callers must be off the main thread; MSAL logs go to
     * logcat at verbose level with personal data excluded.
     */
    @Synchronized
    private fun ensureClientCreated(appContext: Context) {
        if (publicClientApplication == null) {
            com.microsoft.identity.client.Logger.getInstance().apply {
                setEnableLogcatLog(true)
                setLogLevel(com.microsoft.identity.client.Logger.LogLevel.VERBOSE)
                setEnablePII(false)
            }
            publicClientApplication = PublicClientApplication.create(appContext, R.raw.msal_config)
        }
    }

    private class MSALApplicationCreatedListener(private var completion: () -> Unit) : IPublicClientApplication.ApplicationCreatedListener {
        /**
         * Saves the client before running the completion, so the completion's sign-in can use it.
         */
        override fun onCreated(application: IPublicClientApplication?) {
            MSALUtil.publicClientApplication = application
            completion()
        }

        /**
         * On error the completion never runs, so no sign-in follows.
         */
        override fun onError(exception: MsalException?) {
            System.out.print("ZX - MSAL APPLICATION CREATED ERROR - ${exception?.localizedMessage}")
        }
    }

    @Synchronized
    private fun createClientWithCallback(appContext: Context, clientId: String, authority: String, redirectUri: String, completion: () -> Unit) {
        if (publicClientApplication == null) {
            com.microsoft.identity.client.Logger.getInstance().apply {
                setEnableLogcatLog(true)
                setLogLevel(com.microsoft.identity.client.Logger.LogLevel.VERBOSE)
                setEnablePII(false)
            }
            val listener = MSALApplicationCreatedListener(completion)
            System.out.print("$clientId,$authority, $redirectUri")
            PublicClientApplication.create(
                appContext,
                R.raw.msal_config,
                listener
            )
        } else {
            // With a client already present, the completion runs at once on the calling thread.
            completion()
        }
    }

    @WorkerThread
    fun initialize(appContext: Context, clientId: String, authority: String, redirectUri: String, completion: () -> Unit) {
        createClientWithCallback(appContext, clientId, authority, redirectUri, completion)
    }

    fun signIn(activity: Activity, scopes: Array<String>, callback: AuthenticationCallback) {
        (publicClientApplication as SingleAccountPublicClientApplication).signIn(activity, null, scopes, callback)
    }

    fun signInAgain(activity: Activity, scopes: Array<String>, callback: AuthenticationCallback){
        (publicClientApplication as SingleAccountPublicClientApplication).signInAgain(activity, scopes,null, callback)
    }

    /**
     * When no matching account is found, a warning is logged and the callback is never called.
     */
    fun signOut(appContext: Context, aadId: String, callback: ISingleAccountPublicClientApplication.SignOutCallback) {
        ensureClientCreated(appContext)
        val account = findAccount(aadId)
        if (account == null) {
            logger.warning("Failed to sign out account: No account found for $aadId")
            return
        }
        // Multiple-account removal does not report to the callback; only the single-account
        // sign-out does.
        when (publicClientApplication) {
            is IMultipleAccountPublicClientApplication -> {
                (publicClientApplication as IMultipleAccountPublicClientApplication).removeAccount(account)
            }
            else -> {
                (publicClientApplication as ISingleAccountPublicClientApplication).signOut(callback)
            }
        }
    }
}
