/*
 * Keeps one access token for the app and runs the login flows that obtain it. refreshToken hands
 * every caller the same pending task from tokenSource, and startTokenRequest either logs in with a
 * stored refresh token or loads tenant info and picks a flow by loginMode: SAML, local password
 * with an optional 2FA code, or magic link. Each flow chains token exchange, onAuthTokenReceived,
 * resolveUserId and completeTokenRequest (which resolves tokenSource), then fetchWidget and
 * completeLogin. Failures end in handleLoginFailure or handleLoginException, which switch modes
 * and call refreshToken again. fetchingToken must be false before refreshToken can start a new
 * request, so every restart clears it first.
 */
package com.prirera.interact.services

import android.content.Intent

import bolts.Task
import bolts.TaskCompletionSource

import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.enums.LoginMode
import com.prirera.interact.events.BiometricsEvent
import com.prirera.interact.events.LoginEvent
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.events.SessionTransitionEvent
import com.prirera.interact.exceptions.BadTenantException
import com.prirera.interact.exceptions.ChangeUrlSelectedException
import com.prirera.interact.exceptions.LocalLoginSelectedException
import com.prirera.interact.exceptions.LoginOptionsSelectedException
import com.prirera.interact.exceptions.MagicLinkEmailException
import com.prirera.interact.exceptions.MagicLinkSmsException
import com.prirera.interact.exceptions.NoNetworkException
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.helpers.TaskHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IAppBadgeService
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IDatabaseService
import com.prirera.interact.interfaces.ILocalLoginProvider
import com.prirera.interact.interfaces.ILoginOptionsProvider
import com.prirera.interact.interfaces.IMagicLinksProvider
import com.prirera.interact.interfaces.INotificationService
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.IPushService
import com.prirera.interact.interfaces.IRetrofitBuilder
import com.prirera.interact.interfaces.ISamlProvider
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.ITwoFactorAuthProvider
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.login.magiclinks.InvalidLoginTokenException
import com.prirera.interact.login.twoFactorAuth.exceptions.LoginCredentialsException
import com.prirera.interact.login.twoFactorAuth.exceptions.LoginNeeds2faCodeException
import com.prirera.interact.login.twoFactorAuth.exceptions.LoginNeedsRegistrationException
import com.prirera.interact.login.twoFactorAuth.exceptions.TwoFactorAuthCancelledException
import com.prirera.interact.models.AuthToken
import com.prirera.interact.models.Person
import com.prirera.interact.models.SamlCredentials
import com.prirera.interact.models.SamlInfo
import com.prirera.interact.models.TenantInfo
import com.prirera.interact.models.UserCredentials
import com.prirera.interact.models.Widget
import com.prirera.interact.more.settings.biometric.BiometricHelper
import com.prirera.interact.services.intune.IntuneAuthenticationService
import com.squareup.otto.Bus

import java.util.Locale

/**
 * The fields below are read from the ServiceLocator once, when the instance is built, so those
 * services must be available before construction.
 */
class AuthenticationService : IAuthenticationService {

    /**
     * Performs the token grant calls. The one-argument constructor accepts a substitute, and null
     * falls back to the inner AuthGetter.
     */
    interface IAuthGetter {
        fun exchangeAuthorizationCode(token: String): Task<AuthToken>
        fun loginWithPassword(email: String, password: String): Task<AuthToken>
        val isNetworkAvailable: Boolean
        fun exchangeMsalToken(msalToken: String): Task<AuthToken>
        fun refreshAuthToken(refresh: String): Task<AuthToken>
        fun loginWithTwoFactorCode(email: String, password: String, twoFaCode: String): Task<AuthToken>
    }

    private val samlProvider = ServiceLocator.getInstance().require(ISamlProvider::class.java)
    private val twoFactorAuth = ServiceLocator.getInstance().require(ITwoFactorAuthProvider::class.java)
    private val localLoginProvider = ServiceLocator.getInstance().require(ILocalLoginProvider::class.java)
    private val loginOptionsProvider = ServiceLocator.getInstance().require(ILoginOptionsProvider::class.java)
    private val magicLinkProvider = ServiceLocator.getInstance().require(IMagicLinksProvider::class.java)
    private val secureTokenService = ServiceLocator.getInstance().require(ISecureTokenService::class.java)
    private val tenantInfoService = ServiceLocator.getInstance().require(ITenantInformationService::class.java)
    private val bus = ServiceLocator.getInstance().require(Bus::class.java)
    /**
     * Looked up again on every access rather than held like the fields above.
     */
    private val personService: IPersonService
        get() = ServiceLocator.getInstance().require(IPersonService::class.java)
    private val authGetter: IAuthGetter

    constructor() : this(null)

    /**
     * Removes any local username and password left in secure storage, so a 2FA step can only
     * replay credentials entered during this instance's lifetime.
     */
    constructor(authGetter: IAuthGetter?) {
        this.authGetter = authGetter ?: AuthGetter()
        clearLocalLoginDetails()
    }

    /**
     * Shared by every refreshToken caller while a request runs. It is replaced only after it
     * completes, because a completed source cannot be resolved again.
     */
    private var tokenSource: TaskCompletionSource<String>? = null
    /**
     * Resolved with the token from the 2FA step. handleAuthTokenTask returns its task to the
     * local-login chain in place of the failed password login.
     */
    private var twoFaSource: TaskCompletionSource<AuthToken>? = null
    private var samlCredentials: SamlCredentials? = null
    /**
     * Holds the access token between resolveUserId and completeTokenRequest, so waiters get it
     * only after a user id is known.
     */
    private var pendingToken: String? = null
    private var authToken: AuthToken? = null
    private var loginMode = LoginMode.saml
    /**
     * Prevents a second startTokenRequest while one runs. Restart paths set it to false before
     * calling refreshToken.
     */
    private var fetchingToken = false

    override fun getToken(): String? = authToken?.accessToken

    fun isFetchingToken() = fetchingToken

    /**
     * Returns at once when a token is held. Otherwise every caller gets the same tokenSource task.
     * For example, two calls with no token: the first creates the source, sets the flag and starts
     * the request, and the second gets the same pending task. Every path returns a non-null task.
     */
    override fun refreshToken(): Task<String>? {
        if (authToken != null) {
            fetchingToken = false
            return Task.call { authToken!!.accessToken }
        }

        if (tokenSource == null || tokenSource!!.task.isCompleted) {
            tokenSource = TaskCompletionSource()
        }

        if (!isFetchingToken()) {
            fetchingToken = true
            startTokenRequest()
        }

        return tokenSource!!.task
    }

    /**
     * Drops only the in-memory token. The next refreshToken then starts a new request, which uses
     * the stored refresh token if there is one.
     */
    override fun onSessionExpired() {
        authToken = null
    }

    override fun clearRefreshToken() {
        secureTokenService.removeValue("refreshTokenKey")
    }

    override fun isLoggedIn(): Boolean {
        return authToken != null
    }

    /**
     * True when a non-empty userId is stored. It does not look at the access token.
     */
    override fun isTokenValid(): Boolean =
        secureTokenService.get("userId").isNullOrEmpty().not()

    /**
     * Does nothing when a token is already held. Both branches start an email magic link login. A
     * pending tokenSource is kept, so its waiters get the token this login produces.
     */
    override fun loginWithMagicLinkToken(token: String?) {
        if (authToken != null) {
            fetchingToken = false
            return
        }

        when {
            tokenSource == null || tokenSource!!.task.isCompleted -> {
                tokenSource = TaskCompletionSource()
                fetchingToken = true
                loginMode = LoginMode.magicLinkEmail
                loginWithMagicLink(token)
            }
            else -> {
                fetchingToken = true
                loginMode = LoginMode.magicLinkEmail
                loginWithMagicLink(token)
            }
        }
    }

    /**
     * True when a non-empty refresh token is stored.
     */
    override fun hasCredentials() = secureTokenService.get("refreshTokenKey").isNullOrEmpty().not()

    /**
     * Returns at once while a userId is stored. Otherwise it dismisses the four login UIs and
     * clears tenant info.
     */
    override fun logout() {
        if (isTokenValid()) {
            return
        }

        samlProvider.dismiss()
        twoFactorAuth.dismiss()
        localLoginProvider.dismiss()
        loginOptionsProvider.dismiss()

        tenantInfoService.clearTenantInfo()
        // A null result (no source) and true both fall through, so only a still-pending request is
        // cancelled and its waiters see cancellation.
        when(tokenSource?.task?.isCompleted) {
            false -> {
                fetchingToken = false
                tokenSource?.setCancelled()
            }
            else -> {}
        }
    }

    /**
     * Each onSuccess step is skipped once an earlier one fails, but the final continueWith always
     * runs. Passing true to onAuthTokenReceived stores the refresh token. tokenSource is resolved
     * before the widget loads and completeLogin runs.
     */
    override fun loginWithMsalToken(token: String) {
        authGetter.exchangeMsalToken(token)
                .onSuccessTask { onAuthTokenReceived(it, true) }
                .onSuccessTask { resolveUserId(it) }
                .onSuccess { completeTokenRequest() }
                .onSuccessTask { fetchWidget() }
                .onSuccess { completeLogin(true) }
                .continueWith { handleLoginFailure(it) }
    }

    /**
     * Order: Intune sign-out, menu prefs, a session-ended event, MainActivity with reason
     * AuthLogout, push unregistration, and finally resetToSamlLogin, which starts a new token
     * request.
     */
    override fun clearSession() {
        ServiceLocator.getInstance().require(IntuneAuthenticationService::class.java).signOut()
        clearTopMenuPrefs()
        bus.post(SessionTransitionEvent(false))
        startMainActivity("AuthLogout")
        ServiceLocator.getInstance().require(IPushService::class.java).unregisterPush()
        resetToSamlLogin()
    }

    /**
     * With no token, the provider asks the user for a link in the current loginMode. With a token,
     * it is exchanged directly. The first two steps use continueWithTask so that failures still
     * reach exchangeLoginToken and clearInvalidLoginToken.
     */
    private fun loginWithMagicLink(token: String? = null) {
        when {
            token.isNullOrEmpty() -> magicLinkProvider.requestLink(loginMode)
            else -> Task.forResult(token)
        }.continueWithTask { exchangeLoginToken(it) }
                .continueWithTask { clearInvalidLoginToken(it) }
                .onSuccessTask { onAuthTokenReceived(it, true) }
                .onSuccessTask { resolveUserId(it) }
                .onSuccess { completeTokenRequest() }
                .onSuccessTask { fetchWidget() }
                .onSuccess { completeLogin(true) }
                .continueWith { handleLoginFailure(it) }
    }

    /**
     * On failure the error goes to handleLoginException, which may switch login mode. The task
     * stays faulted, so the onSuccess steps that follow are skipped.
     */
    private fun exchangeLoginToken(task: Task<String>): Task<AuthToken> {
        if (!task.isFaulted && !task.isCancelled) {
            return authGetter.exchangeAuthorizationCode(task.result)
        }
        if (task.error != null) {
            handleLoginException(task.error)
        }
        return Task.forError(task.error)
    }

    /**
     * Passes the task on unchanged; an invalid login token only marks the magic link login as
     * denied.
     */
    private fun clearInvalidLoginToken(authTokenTask: Task<AuthToken>): Task<AuthToken> {
        if (authTokenTask.isFaulted && authTokenTask.error is InvalidLoginTokenException) {
            magicLinkProvider.setLoginDenied(true)
        }

        return authTokenTask
    }

    /**
     * Passing false means the refresh token is not stored again, and completeLogin(false) marks
     * biometric unlock and posts a BiometricsEvent.
     */
    private fun loginWithRefreshToken(refreshToken: String) {
        authGetter.refreshAuthToken(refreshToken)
            .onSuccessTask { onAuthTokenReceived(it, false) }
            .onSuccessTask { resolveUserId(it) }
            .onSuccess { completeTokenRequest() }
            .onSuccessTask { fetchWidget() }
            .onSuccess { completeLogin(false) }
            .continueWith { handleLoginFailure(it) }
    }

    /**
     * Without network, the shared tokenSource fails with NoNetworkException. It expects
     * tokenSource to exist, which is true when the call comes through refreshToken.
     */
    private fun loginWithSamlCredentials() {
        when (authGetter.isNetworkAvailable) {
            true -> samlProvider.loginWithSaml(samlCredentials).continueWith { handleSamlTokenResult(it) }
            else -> {
                fetchingToken = false
                tokenSource!!.setError(NoNetworkException())
            }
        }
    }

    /**
     * Checks run in order: credentials already chosen; then auto-login with a default provider,
     * using the first default provider's id; otherwise the options screen. samlProviders is
     * dereferenced only when autoLogin is true, because && short-circuits.
     */
    private fun autoLoginSaml(tenantInfo: TenantInfo) {
        when {
            samlCredentials != null -> loginWithSamlCredentials()
            tenantInfo.autoLogin && tenantInfo.samlProviders!!.any { it.isDefaultProvider } -> {
                samlCredentials = SamlCredentials(tenantInfo.samlProviders!!.first { it.isDefaultProvider }.id)
                loginWithSamlCredentials()
            }
            else -> showLoginOptions()
        }
    }

    private fun showLoginOptions() {
        loginOptionsProvider.fetchSamlCredentials().continueWith { handleSamlCredentialsResult(it) }
    }

    /**
     * Clearing fetchingToken lets refreshToken start a new request. That request reaches
     * autoLoginSaml again through the tenant info, and now takes the samlCredentials branch.
     */
    private fun onSamlCredentials(credentials: SamlCredentials) {
        fetchingToken = false
        loginMode = LoginMode.saml
        samlCredentials = credentials
        refreshToken()
    }

    /**
     * Drops the chosen SAML credentials so the refreshed tenant's options decide the next login.
     */
    private fun onChangeUrlSelected() {
        tenantInfoService.refreshTenant()
        samlCredentials = null
        loginMode = LoginMode.saml
        fetchingToken = false
        refreshToken()
    }

    /**
     * Acts only on an IO error. migrateTenantUrl attaches this method again, so each further IO
     * error starts another attempt.
     */
    private fun retryTokenRequestIfNeeded(task: Task<String>) {
        if (TaskHelper.isIoError(task)) {
            migrateTenantUrl()
        }
    }

    private fun clearLocalLoginDetails() {
        secureTokenService.removeValue("localUsername")
        secureTokenService.removeValue("localPassword")
    }

    /**
     * An exception from the event post is swallowed so the remaining cleanup still runs.
     */
    private fun performLogoutCleanup() {
        samlProvider.clearSamlCookies()
        try {
            bus.post(LogoutEvent())
        } catch (e: Exception) {
            // ignored
        }
        BiometricHelper.setEnabled(false)
        ServiceLocator.getInstance().require(IAppBadgeService::class.java).setBadgeCount(0)
        ServiceLocator.getInstance().require(INotificationService::class.java).clearNotifications()
    }

    /**
     * Moves the saved tenantUrl to tenantUrlDefault. storeTokens writes tenantUrl again and
     * removes tenantUrlDefault after the next successful login.
     */
    private fun migrateTenantUrl() {
        var urlToSave = secureTokenService.get("tenantUrl")
        if (urlToSave != null) {
            secureTokenService.removeValue("tenantUrl")
            secureTokenService.putValue("tenantUrlDefault", urlToSave)
        }

        tenantInfoService.refreshTenant()

        refreshToken()?.continueWith { retryTokenRequestIfNeeded(it) }
    }

    /**
     * Clears samlCredentials so autoLoginSaml will not reuse them. With loginMode local,
     * onTenantInfoResponse starts local login.
     */
    private fun switchToLocalLogin() {
        fetchingToken = false
        loginMode = LoginMode.local
        samlCredentials = null
        refreshToken()
    }

    /**
     * Same pattern as switchToLocalLogin. onTenantInfoResponse then runs loginWithMagicLink, which
     * asks for an email link.
     */
    private fun switchToMagicLinkEmail() {
        fetchingToken = false
        loginMode = LoginMode.magicLinkEmail
        samlCredentials = null
        refreshToken()
    }

    /**
     * Same pattern, with an SMS link.
     */
    private fun switchToMagicLinkSms() {
        fetchingToken = false
        loginMode = LoginMode.magicLinkSms
        samlCredentials = null
        refreshToken()
    }

    /**
     * On success the credentials are stored so that handleLocalTwoFaResult can send them again
     * with a 2FA code. On failure they are cleared and the error may switch the login mode.
     */
    private fun loginWithLocalCredentialsTask(credentialsTask: Task<UserCredentials>): Task<AuthToken> {
        return when {
            credentialsTask.isFaulted || credentialsTask.isCancelled -> {
                clearLocalLoginDetails()
                if (credentialsTask.error != null) {
                    handleLoginException(credentialsTask.error)
                }

                Task.forError<AuthToken>(credentialsTask.error)
            }
            else -> {
                val credentials = credentialsTask.result
                secureTokenService.putValue("localUsername", credentials.username)
                secureTokenService.putValue("localPassword", credentials.password)
                authGetter.loginWithPassword(credentials.username, credentials.password)
            }
        }
    }

    /**
     * The flag is passed to the provider. handleLoginFailure sets it to true after a
     * LoginNeedsRegistrationException.
     */
    private fun startLocalLogin(retryingDueTo2FaUnreg: Boolean = false) {
        localLoginProvider.fetchCredentials(retryingDueTo2FaUnreg)
                .continueWithTask { loginWithLocalCredentialsTask(it) }
                .continueWithTask { handleAuthTokenTask(it) }
                .onSuccessTask { onAuthTokenReceived(it, true) }
                .onSuccessTask { resolveUserId(it) }
                .onSuccess { completeTokenRequest() }
                .onSuccessTask { fetchWidget() }
                .onSuccess { completeLogin(true) }
                .continueWith { handleLoginFailure(it) }
    }

    /**
     * Success and registration-needed failures clear stored credentials. Other failures keep them,
     * and they are passed on unchanged.
     */
    private fun handleAuthTokenTask(authTokenTask: Task<AuthToken>): Task<AuthToken> {
        return when {
            authTokenTask.isFaulted -> {
                val error = authTokenTask.error
                when (error) {
                    is LoginNeedsRegistrationException -> {
                        clearLocalLoginDetails()
                        authTokenTask
                    }
                    is LoginNeeds2faCodeException -> {
                        // A pending 2FA request is reused rather than starting a second code
                        // prompt.
                        when {
                            twoFaSource == null || twoFaSource!!.task.isCompleted -> {
                                twoFaSource = TaskCompletionSource()
                                twoFactorAuth
                                        .requestCode()
                                        .continueWith { handleLocalTwoFaResult(it) }
                            }
                        }

                        // The chain now waits on the 2FA result, so a correct code continues
                        // straight into onAuthTokenReceived.
                        twoFaSource!!.task
                    }
                    else -> authTokenTask
                }
            }
            else -> {
                clearLocalLoginDetails()
                authTokenTask
            }
        }
    }

    /**
     * Expects the credentials stored by loginWithLocalCredentialsTask; the password is deleted
     * before it is used.
     */
    private fun handleLocalTwoFaResult(twoFaTask: Task<String>) {
        val username = secureTokenService.get("localUsername")
        val password = secureTokenService.get("localPassword")
        secureTokenService.removeValue("localPassword")

        // On cancel or failure, the local UI is dismissed and twoFaSource fails with
        // TwoFactorAuthCancelledException, which handleLoginFailure ignores. Local login then
        // restarts from the credentials prompt.
        when {
            twoFaTask.isCancelled || twoFaTask.isFaulted -> {
                localLoginProvider.dismiss()
                twoFaSource!!.setError(TwoFactorAuthCancelledException())
                startLocalLogin()
            }
            // The !! assertions require the username and password stored by
            // loginWithLocalCredentialsTask.
            twoFaTask.isCompleted -> loginWithTwoFactor(username!!, password!!, twoFaTask.result)
        }
    }

    private fun loginWithTwoFactor(username: String, password: String, twoFaCode: String) {
        authGetter.loginWithTwoFactorCode(username, password, twoFaCode)
                .continueWith { handleTwoFaCodeResult(it) }
    }

    /**
     * Any failure, including a wrong code, reaches the local-login chain as
     * LoginCredentialsException. handleLoginFailure then clears the flag and calls refreshToken.
     */
    private fun handleTwoFaCodeResult(twoFaTask: Task<AuthToken>) {
        when {
            twoFaTask.isFaulted -> {
                twoFactorAuth.dismiss()
                twoFaSource!!.setError(LoginCredentialsException())
            }
            else  -> twoFaSource!!.setResult(twoFaTask.result)
        }
    }

    /**
     * Always returns null and acts only on failed or cancelled tasks. An unauthorized response
     * also drops the stored refresh token and the SAML cookies.
     */
    private fun handleLoginFailure(task: Task<*>): Nothing? {
        if (task.isFaulted || task.isCancelled) {
            pendingToken = null
            
            if (TaskHelper.isUnauthorized(task)) {
                secureTokenService.removeValue("refreshTokenKey")
                samlProvider.clearSamlCookies()
            }

            // For these errors the next step is started where they are raised
            // (handleLoginException, handleAuthTokenTask, handleLocalTwoFaResult), so no restart
            // happens here.
            when (task.error) {
                is LocalLoginSelectedException,
                is LoginOptionsSelectedException,
                is TwoFactorAuthCancelledException,
                is ChangeUrlSelectedException,
                is LoginNeeds2faCodeException -> return null
            }

            fetchingToken = false

            // If tokenSource is still pending, refreshToken reuses it, so earlier waiters still
            // receive the token from the retry.
            when (task.error) {
                is LoginNeedsRegistrationException -> startLocalLogin(true)
                else -> refreshToken()
            }
        }

        return null
    }

    /**
     * Exception types not listed are ignored here. Callers still propagate them as faulted tasks.
     */
    private fun handleLoginException(e: Exception) {
        when (e) {
            is LocalLoginSelectedException -> {
                switchToLocalLogin()
            }
            is MagicLinkEmailException -> {
                switchToMagicLinkEmail()
            }
            is MagicLinkSmsException -> {
                switchToMagicLinkSms()
            }
            is LoginOptionsSelectedException -> {
                showLoginOptions()
            }
            is ChangeUrlSelectedException -> {
                onChangeUrlSelected()
            }
        }
    }

    private fun registerPush() {
        ServiceLocator.getInstance().require(IPushService::class.java).registerPush()
    }

    /**
     * The flags bring an existing MainActivity to the front instead of stacking a new one. The
     * reason is passed as the StartReason extra.
     */
    private fun startMainActivity(reason: String) {
        val activity = ServiceLocator.getInstance().require(IContextService::class.java).currentActivity
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("StartReason", reason)
        activity?.startActivity(intent)
    }

    private fun clearTopMenuPrefs() {
        ServiceLocator.getInstance().require(ISharedPreferencesService::class.java).remove("top-menu-prefs-key")
    }

    /**
     * Initialises the database first. lastUserId is written by onTenantInfoResponse. For example,
     * lastUserId "12" with userId "34" runs logout cleanup and restarts MainActivity, while "12"
     * with "12" does not. lastUserId is removed in every case.
     */
    private fun completeLogin(remember: Boolean): Nothing? {
        ServiceLocator.getInstance().require(IDatabaseService::class.java).init()

        when (loginMode) {
            LoginMode.magicLinkEmail, LoginMode.magicLinkSms ->
                startMainActivity("AuthLogin")
            else -> {}
        }

        bus.post(LoginEvent())
        twoFactorAuth.dismiss()
        localLoginProvider.dismiss()
        magicLinkProvider.dismiss()
        loginOptionsProvider.dismiss()
        val currentPersonId = secureTokenService.get("userId")
        val lastPersonId = secureTokenService.get("lastUserId")
        if (lastPersonId != null &&
                currentPersonId != null &&
                lastPersonId != currentPersonId) {
            performLogoutCleanup()
            startMainActivity("AuthLogin")
        }
        secureTokenService.removeValue("lastUserId")

        bus.post(SessionTransitionEvent(true))
        // Fresh logins set touchID to "false" and log analytics. Refresh-token logins set it to
        // "true" and post a BiometricsEvent.
        when (remember) {
            true -> {
                secureTokenService.putValue("touchID", "false")
                ServiceLocator.getInstance().require(IAnalyticsService::class.java).logLogin(loginMode)
            }
            else -> {
                secureTokenService.putValue("touchID", "true")
                bus.post(BiometricsEvent())
            }
        }
        registerPush()

        return null
    }

    /**
     * Removing the refresh token and userId sends the next startTokenRequest through tenant info.
     * onSessionExpired must run before refreshToken, or refreshToken would return the old token.
     */
    private fun resetToSamlLogin() {
        fetchingToken = false
        secureTokenService.removeValue("refreshTokenKey")
        secureTokenService.removeValue("userId")
        loginMode = LoginMode.saml
        performLogoutCleanup()
        onSessionExpired()
        refreshToken()?.continueWith { retryTokenRequestIfNeeded(it) }
    }

    /**
     * Returns the access token as a task, or null when the task did not succeed or its result is
     * null. The tenant info call's result is not used here.
     */
    private fun onAuthTokenReceived(task: Task<AuthToken>, remember: Boolean): Task<String>? {
        if (!task.isFaulted && !task.isCancelled && task.isCompleted) {
            val authToken = task.result
            this.authToken = authToken
            clearLocalLoginDetails()
            tenantInfoService.getTenantInfo()

            if (authToken != null) {
                storeTokens(authToken.refreshToken, remember)
                return Task.forResult(authToken.accessToken)
            }
        }

        return null
    }

    /**
     * The refresh token is stored only when remember is true and it is non-empty. The current
     * tenant domain is saved as tenantUrl, and fetchingToken is cleared so a later refreshToken
     * can start.
     */
    private fun storeTokens(refreshToken: String?, remember: Boolean) {
        if (remember && !refreshToken.isNullOrEmpty()) {
            secureTokenService.putValue("refreshTokenKey", refreshToken)
        }

        val tenantUrl = ServiceLocator.getInstance().require(IRetrofitBuilder::class.java).tenantDomain
        when {
            tenantUrl.isNullOrEmpty().not() -> secureTokenService.putValue("tenantUrl", tenantUrl!!)
        }
        secureTokenService.removeValue("tenantUrlDefault")
        fetchingToken = false
    }

    /**
     * The SAML result string is stored as the refresh token. fetchingToken is now false and
     * authToken is still null, so refreshToken starts a new request that finds the stored token
     * and runs loginWithRefreshToken, then dismisses the SAML UI.
     */
    private fun handleSamlTokenResult(samlTokenTask: Task<String>) {
        when (!(samlTokenTask.isCancelled || samlTokenTask.isFaulted)) {
            true -> {
                storeTokens(samlTokenTask.result, true)
                refreshToken()?.onSuccess { samlProvider.dismiss() }
            }
            else -> {
                // For change-URL and login-options choices, SAML cookies are cleared before the
                // mode switch.
                samlTokenTask.error?.let {
                    when (it) {
                        is ChangeUrlSelectedException, is LoginOptionsSelectedException -> samlProvider.clearSamlCookies()
                    }

                    handleLoginException(it)
                }
            }
        }
    }

    /**
     * Errors are routed to handleLoginException, which may switch the login mode.
     */
    private fun handleSamlCredentialsResult(credentialsTask: Task<SamlCredentials>) {
        when (!credentialsTask.isFaulted) {
            true -> onSamlCredentials(credentialsTask.result)
            else -> handleLoginException(credentialsTask.error)
        }
    }

    /**
     * Only a null check is made, so a stored empty string still takes the refresh path.
     */
    private fun startTokenRequest() {
        val refreshToken = secureTokenService.get("refreshTokenKey")
        when {
            refreshToken != null -> {
                loginWithRefreshToken(refreshToken)
            }
            else -> {
                ServiceLocator.getInstance().require(INotificationService::class.java).clearNotifications()
                tenantInfoService
                        .loadTenantInfo()
                        .continueWith { onTenantInfoResponse(it) }
            }
        }
    }

    /**
     * Maps the person fetch onto personTaskSource and stores the id as a string, for resolveUserId
     * to read on later logins.
     */
    private fun handlePersonResult(response: Task<Person>, personTaskSource: TaskCompletionSource<Int>) {
        when {
            response.isCancelled -> personTaskSource.setCancelled()
            response.isFaulted -> personTaskSource.setError(response.error)
            response.isCompleted -> {
                val id = response.result.id
                secureTokenService.putValue("userId", id.toString())
                personTaskSource.setResult(id)
            }
        }
    }

    /**
     * A stored userId is reused without a fetch. Otherwise the returned task completes when
     * handlePersonResult finishes.
     */
    private fun resolveUserId(tokenTask: Task<String>): Task<Int> {
        pendingToken = tokenTask.result
        val userId = secureTokenService.get("userId")

        if (!userId.isNullOrEmpty()) {
            return Task.forResult(Integer.valueOf(userId))
        }

        val personTaskSource = TaskCompletionSource<Int>()
        personService.fetchCurrentPerson()?.continueWith { handlePersonResult(it, personTaskSource) }
        return personTaskSource.task
    }

    private fun fetchWidget(): Task<Widget> {
        return ServiceLocator.getInstance().require(IWidgetService::class.java).loadDefaultWidget()
    }

    /**
     * Wakes every refreshToken caller with the token saved by resolveUserId. Returning null keeps
     * onSuccess chains typed.
     */
    private fun completeTokenRequest(): Nothing? {
        tokenSource?.setResult(pendingToken)
        pendingToken = null
        return null
    }

    private fun onTenantInfoResponse(tenantInfoTask: Task<TenantInfo>) {
        when {
            // For BadTenantException the source has just completed, so refreshToken creates a new
            // one and tries again.
            tenantInfoTask.isFaulted -> {
                fetchingToken = false
                tokenSource!!.setError(tenantInfoTask.error)

                when (tenantInfoTask.error) {
                    is BadTenantException -> refreshToken()
                }
            }
            tenantInfoTask.isCancelled -> {
                fetchingToken = false
                tokenSource!!.setCancelled()
            }
            tenantInfoTask.isCompleted -> {
                val tenantInfo = tenantInfoTask.result
                val samlProviders = tenantInfo.samlProviders
                // With more than one provider, they are sorted by lowercased display name, and a
                // null name sorts as an empty string.
                if (samlProviders != null && samlProviders.size > 1) {
                    (samlProviders as MutableList<SamlInfo>).sortBy { it.displayName?.lowercase(Locale.getDefault()) ?: "" }
                }

                // Moves userId to lastUserId, so resolveUserId fetches the person again and
                // completeLogin can detect a change of user.
                val currentPersonId = secureTokenService.get("userId")
                if (currentPersonId.isNullOrEmpty().not()) {
                    secureTokenService.putValue("lastUserId", currentPersonId!!)
                    secureTokenService.removeValue("userId")
                }
                personService.clearPerson()

                val noOtherAuth = tenantInfo.enableEmailAuthentication.not() && tenantInfo.enableSmsAuthentication.not()

                // A true result here means go to local login. Examples: no SAML providers with
                // email and SMS off; or no visible providers with email and SMS off, and either
                // autoLogin false or no default provider. Any visible provider, or email or SMS
                // enabled, falls through to loginMode.
                val singleAuth = (samlProviders == null || samlProviders.isEmpty()) && noOtherAuth
                val multipleAuth = tenantInfo.getVisibleSamlProviders().isEmpty() && noOtherAuth

                val unspecifiedDefault = (samlProviders?.any { it.isDefaultProvider } != true)

                val singleOrMultipleAuth = singleAuth || (multipleAuth && tenantInfo.autoLogin.not())

                val multipleAutoLoginWithoutDefault = multipleAuth && unspecifiedDefault && tenantInfo.autoLogin

                val autoLogin = singleOrMultipleAuth || multipleAutoLoginWithoutDefault

                when {
                    autoLogin -> startLocalLogin()
                    else -> when (loginMode) {
                        LoginMode.saml -> autoLoginSaml(tenantInfo)
                        LoginMode.local -> startLocalLogin()
                        LoginMode.magicLinkEmail, LoginMode.magicLinkSms -> loginWithMagicLink()
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Each method builds an AuthToken with an OAuth 2.0 grant type name and sends the given values
     * through get.
     */
    private inner class AuthGetter : IAuthGetter {
        override fun exchangeAuthorizationCode(token: String): Task<AuthToken> {
            return AuthToken("authorization_code").get(token)
        }

        override fun loginWithPassword(email: String, password: String): Task<AuthToken> {
            return AuthToken("password").get(email, password)
        }

        override val isNetworkAvailable: Boolean
            get() = DeviceHelper.isNetworkAvailable()

        override fun exchangeMsalToken(msalToken: String): Task<AuthToken> {
            // Exchanges the MSAL token using the token-exchange grant, with "msal" as the second
            // argument.
            return AuthToken("urn:ietf:params:oauth:grant-type:token-exchange").get(msalToken, "msal")
        }

        override fun refreshAuthToken(refresh: String): Task<AuthToken> {
            return AuthToken("refresh_token").get(refresh)
        }

        override fun loginWithTwoFactorCode(email: String, password: String, twoFaCode: String): Task<AuthToken> {
            return AuthToken("password").get(email, password, twoFaCode)
        }
    }

    companion object
}
