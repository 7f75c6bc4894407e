/*
 * Connects Intune app protection (MAM) enrollment with an MSAL sign-in and passes the resulting
 * access token to the app's authentication service. setConfig stores the tenant, client id and
 * scope, then builds, once, a callback that MAM uses for token requests and MSAL uses for results,
 * plus a repository that drives MSAL. signIn starts an interactive MSAL sign-in. On success the
 * account id is persisted, the account is registered for MAM and the token logs the user in; most
 * errors lead to another interactive sign-in. signOut unregisters the MAM account, signs the MSAL
 * account out in the background and clears the in-memory key.
 */
package com.prirera.interact.services.intune

import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ISecureTokenService
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.policy.MAMEnrollmentManager
import com.microsoft.intune.mam.policy.MAMServiceAuthenticationCallback

class DefaultIntuneAuthenticationService : IntuneAuthenticationService {
    private var intuneConfig: IntuneConfig? = null
    /**
     * In-memory copy of the MSAL account id; the persisted copy is kept in ISecureTokenService
     * under storageKey.
     */
    private var accountKey: String? = null
    /**
     * UPN registered with MAM, which signOut reads to unregister it.
     */
    private var enrolledUpn: String? = null
    private val storageKey = "MSALAccountKey"
    /**
     * Becomes non-null when configureAuthentication completes, and its presence stops that setup
     * from running twice.
     */
    private var repository: MSALRepository? = null
    fun getConfig() = intuneConfig

    private fun configureAuthentication() {
        // Setup runs at most once; if MAM supplies no enrollment manager, nothing is built, and a
        // later signIn then does nothing.
        if (repository != null) return
        MAMComponents.get(MAMEnrollmentManager::class.java)?.let { amEnrollmentManager ->
            val authenticationCallback = DefaultAuthenticationCallback(
                { accessToken, account, upn, aadId ->
                    storeAccountKey(account.id)
                    // This is the upn registered with MAM below, and signOut later
                    // unregisters it.
                    enrolledUpn = account.username
                    registerAccount(amEnrollmentManager, account)
                    authenticateWith(accessToken)
                },
                { upn, aadId ->
                    storeAccountKey(aadId)
                    // In the failure path the upn and aadId are those recorded by MAM's last
                    // acquireToken call, so both are null if MAM has not asked for a token yet; a
                    // null aadId then clears only the in-memory key.
                    enrolledUpn = upn
                    repository?.signInAgain()
                }
            )
            // Registering this callback lets MAM call acquireToken, which hands back the last MSAL
            // access token.
            amEnrollmentManager.registerAuthenticationCallback(authenticationCallback)
            // The non-null assertions require a config with tenant id, client id and login scope
            // set before setup runs, otherwise this throws.
            repository = MSALRepository(
                getConfig()?.getTenantId()!!,
                getConfig()?.getClientId()!!,
                getConfig()?.getLoginScope()!!,
                authenticationCallback
            )
        }
    }

    /**
     * Returns the persisted account id, or null when none is stored.
     */
    private fun loadAccountKey() = ServiceLocator.instance.require<ISecureTokenService>().get(storageKey)


    private fun authenticateWith(msalToken: String) {
        ServiceLocator.instance.require<IAuthenticationService>().loginWithMsalToken(msalToken)
    }

    private fun registerAccount(enrollmentManager: MAMEnrollmentManager, account: IAccount) {
        enrollmentManager.registerAccountForMAM(
            account.username,
            account.id,
            account.tenantId,
            account.authority
        )
    }

    private fun storeAccountKey(value: String?) {
        accountKey = value
        // A null value clears only the in-memory key; the stored value is not overwritten.
        if (value == null) return
        ServiceLocator.instance.require<ISecureTokenService>().putValue(storageKey, value)
    }

    override fun signOut() {
        val enrollmentManager = MAMComponents.get(MAMEnrollmentManager::class.java)
        // Unregisters only when an enrolled upn is known and not blank.
        if (enrolledUpn?.isNullOrEmpty() == false && enrolledUpn?.isNotBlank() == true) {
            enrollmentManager?.unregisterAccountForMAM(enrolledUpn)
        }
        // Uses the persisted account id, falling back to an empty id when none is stored.
        repository?.clearCurrentAccount(loadAccountKey() ?: "")
        storeAccountKey(null)
    }

    override fun signIn() {
        if (repository == null) {
            configureAuthentication()
        }

        repository?.authenticate(loadAccountKey())
    }

    override fun setConfig(config: IntuneConfig?) {
        intuneConfig = config
        configureAuthentication()
    }

    private class MSALRepository(
        private val tenantId: String,
        private val clientId: String,
        val scope: String,
        val authenticationCallback: DefaultAuthenticationCallback
    ) {
        /**
         * Needs a foreground activity; with none, the interactive sign-in is skipped without any
         * callback.
         */
        private fun signInInteractively() {
            contextService.currentActivity?.let {
                MSALUtil.signIn(it, arrayOf(scope), authenticationCallback)
            }
        }

        private val contextService: IContextService = ServiceLocator.instance.require()
        private val redirectUri by lazy {
            "msauth://app.example/SIGNATURE_HASH_PLACEHOLDER"
        }
        /**
         * The authority is the Microsoft login host with the tenant id appended as its path.
         */
        private val authority = "https://login.microsoftonline.com/${tenantId}"

        /**
         * Creates the shared MSAL client if needed and starts the interactive sign-in from its
         * completion, so the outcome arrives in the shared callback.
         */
        fun authenticate(accountId: String?) {
            System.out.print(accountId)
            MSALUtil.initialize(
                contextService.appContext.applicationContext,
                clientId,
                authority,
                redirectUri
            ) {
                signInInteractively()
            }
        }

        fun clearCurrentAccount(existingAccountId: String) {
            // Runs off the calling thread because MSALUtil.signOut may create the client and read
            // the current account through blocking calls.
            ThreadHelper.runInBackground {
                MSALUtil.signOut(
                    contextService.appContext.applicationContext,
                    existingAccountId,
                    SignOutCallback()
                )
            }
        }

        /**
         * Prompts again for the same scope; results reach the same callback as the first sign-in.
         */
        fun signInAgain() {
            contextService.currentActivity?.let {
                MSALUtil.signInAgain(it, arrayOf(scope), authenticationCallback)
            }
        }
    }

    /**
     * Serves both MSAL results and MAM token requests. acquireToken records the upn and aadId
     * that MAM asks for, and later MSAL callbacks pass these on.
     */
    private class DefaultAuthenticationCallback(
        private val authenticationSuccess: (String, IAccount, String?, String?) -> Unit,
        private val authenticationFailure: (String?, String?) -> Unit
    ) :
        AuthenticationCallback, MAMServiceAuthenticationCallback {
        /**
         * Last MSAL access token, returned to MAM by acquireToken; null until a sign-in succeeds.
         */
        private var accessToken: String? = null
        private var username: String? = null
        private var aadId: String? = null

        /**
         * A cancelled sign-in does not start the failure path.
         */
        override fun onCancel() {}
        override fun onError(exception: MsalException?) {
            val errorMessage = exception?.localizedMessage
            System.out.print(errorMessage)
            // A message containing "there is no signed in account", in any letter case, skips
            // reauthentication; a null message or any other text triggers it.
            val needToReauthenticate =
                errorMessage == null || !errorMessage.contains("There is no signed in account", true)
            if (needToReauthenticate) {
                authenticationFailure(username, aadId)
            }
        }

        /**
         * Stores the token before forwarding it, so that later acquireToken calls from MAM can
         * return it.
         */
        override fun onSuccess(authenticationResult: IAuthenticationResult?) {
            accessToken = authenticationResult?.accessToken
            val account = authenticationResult?.account!!
            authenticationSuccess(
                accessToken!!,
                account,
                username,
                aadId
            )
        }

        /**
         * resourceId is not used, so every resource gets the same token.
         */
        override fun acquireToken(upn: String, aadId: String, resourceId: String): String? {
            username = upn
            this.aadId = aadId
            return accessToken
        }
    }

    /**
     * Reports the outcome of a single-account MSAL sign-out by printing it.
     */
    private class SignOutCallback : ISingleAccountPublicClientApplication.SignOutCallback {
        override fun onSignOut() {
            System.out.print("Sign out worked!")
        }

        override fun onError(exception: MsalException) {
            System.out.print("Sign out failed!")
        }
    }
}
