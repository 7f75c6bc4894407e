/*
 * Runs one network request for a subclass-chosen Retrofit call as a Bolts task, first resolving a
 * tenant-specific network API and then, when needed, refreshing the login before enqueueing. get()
 * starts the chain: api() resolves the tenant into a NetworkTuple, onGotApi hands it to
 * doNetworkCall, and doNetworkCall either refreshes the token through onAuthToken or enqueues
 * directly with a RetroCallback. The tcs and tcsApi fields are shared across these steps, and a
 * call made while either is still pending reuses it instead of starting again. Bad-tenant errors
 * restart from tenant resolution, network errors may show a retry dialog, and one 401 is retried
 * before failing.
 */
package com.prirera.interact.api

import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.exceptions.BadTenantException
import com.prirera.interact.exceptions.NoNetworkException
import com.prirera.interact.extensions.continueWithSuccess
import com.prirera.interact.extensions.isPending
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IDialogService
import com.prirera.interact.interfaces.IRetrofitBuilder
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.TenantInfo
import retrofit2.Call

abstract class Requestable<T> {
    /**
     * Marked transient so serializers that skip transient fields leave out this per-request state;
     * RetroCallback treats response bodies that are Requestable as models too.
     */
    @Transient
    private var tcs: TaskCompletionSource<T>? = null
    /**
     * Completion source for the resolved network API, kept while pending so reruns of api()
     * complete the same task.
     */
    @Transient
    private var tcsApi: TaskCompletionSource<NetworkTuple>? = null

    /**
     * Looked up from the ServiceLocator on every access rather than cached.
     */
    private val retrofitBuilder: IRetrofitBuilder
        get() = ServiceLocator.getInstance()
                .require(IRetrofitBuilder::class.java)

    /**
     * Builds the Retrofit call from the resolved API and the params given to get(); an
     * IllegalArgumentException thrown here fails the request's task in doNetworkCall.
     */
    @Throws(IllegalArgumentException::class)
    protected abstract fun getCall(api: INetworkApi, vararg params: String): Call<T>

    /**
     * When true, doNetworkCall refreshes the token first if the user is not logged in, and the
     * tenant API is built with authentication.
     */
    open val requiresAuthentication: Boolean
        get() = true

    /**
     * Chooses the api() path: true loads full tenant info, false loads only the tenant URL and
     * takes the GUID from any cached tenant info, or an empty string if there is none.
     */
    open val requiredTenantGuid: Boolean
        get() = true

    /**
     * Hook run by RetroCallback on a successful body that is a Requestable, or on each Requestable
     * inside a list body.
     */
    open fun normalise() {

    }

    private fun api(): Task<NetworkTuple> {
        // Reuses a still-pending source so a rerun from onTenantInfoResponse completes the task
        // that startGet is already waiting on.
        if (!tcsApi.isPending) {
            tcsApi = TaskCompletionSource()
        }

        val service = ServiceLocator.getInstance().require(ITenantInformationService::class.java)

        if (requiredTenantGuid) {
            val task = service.loadTenantInfo()
            task.continueWith { onTenantInfoResponse(task) }
        } else {
            val tiTask = service.loadTenantUrl()
            val tenantGuid = service.getTenantInfo()?.tenantGuid ?: ""
            tiTask.continueWithSuccess(tcsApi!!) {
                val tenantUrl = tiTask.result
                onTenantUrlResponse(tenantUrl, tenantGuid)
            }
        }

        return tcsApi!!.task
    }

    private fun onTenantInfoResponse(task: Task<TenantInfo>) {
        // On a recoverable error the bad-tenant dialog is shown and tcsApi stays pending. Any other
        // error reruns api(), which reuses the pending tcsApi, so the existing waiters get the
        // rerun's result.
        if (task.isFaulted) {
            if (DeviceHelper.isRecoverableError(task.error)) {
                ServiceLocator.getInstance()
                        .require(IDialogService::class.java)
                        .showBadTenantDialog()
            } else {
                api()
            }
        } else if (task.isCancelled) {
            tcsApi!!.setCancelled()
        } else {
            // The tuple's domain is the tenant's apiDomain; onAuthToken later compares it with the
            // builder's tenantGuid.
            val api = retrofitBuilder.createNetworkApiForTenant(task.result, requiresAuthentication)
            // A null api from the builder completes with an error.
            if (api == null) tcsApi!!.setError(IllegalStateException()) else tcsApi!!.setResult(NetworkTuple(api, task.result.apiDomain))
        }
    }

    /**
     * Builds the API from the tenant URL, which also becomes the tuple's domain. An
     * IllegalArgumentException from the builder becomes a BadTenantException, which makes onGotApi
     * restart the whole request.
     */
    private fun onTenantUrlResponse(tenantUrl: String, guid: String) {
        try {
            val api = retrofitBuilder.createNetworkApi(tenantUrl, guid)
            tcsApi!!.setResult(NetworkTuple(api, tenantUrl))
        } catch (e: IllegalArgumentException) {
            tcsApi!!.setError(BadTenantException())
        }

    }

    private fun startGet(getTcs: TaskCompletionSource<T>, vararg params: String) {
        api()?.continueWith { onGotApi(it, getTcs, *params) }
    }

    /**
     * Only one request per instance runs at a time: while tcs is pending, further calls return the
     * same task and their params are ignored. Once it completes, the next call starts a fresh
     * chain from tenant resolution.
     */
    operator fun get(vararg params: String): Task<T> {
        if (!tcs.isPending) {
            tcs = TaskCompletionSource()
            startGet(tcs!!, *params)
        }

        return tcs!!.task
    }

    private fun onGotApi(task: Task<NetworkTuple>, getTcs: TaskCompletionSource<T>, vararg params: String) {
        if (task.isFaulted) {
            when {
                // A bad tenant restarts from api() with the same completion source, so the
                // caller's task stays pending.
                task.error is BadTenantException -> startGet(getTcs, *params)
                else -> getTcs.setError(task.error)
            }
        } else if (task.isCancelled) {
            getTcs.setCancelled()
        } else {
            // isRetry starts false so that one 401 can be retried through onAuthExpiry.
            doNetworkCall(task.result, getTcs, false, *params)
        }
    }

    private fun doNetworkCall(tuple: NetworkTuple, tcs: TaskCompletionSource<T>, isRetry: Boolean, vararg params: String) {
        try {
            if (!retrofitBuilder.isNetworkAvailable()) {
                val exception = NoNetworkException()

                // The subclass decides whether a missing network fails the task or shows the retry
                // dialog, whose retry reruns this method.
                if (returnExceptionOnError(exception)) {
                    tcs.setError(exception)
                } else {
                    showRetryPopup(ICallback<T> { doNetworkCall(tuple, tcs, false, *params) })
                }
            } else {
                val service = ServiceLocator.getInstance().require(IAuthenticationService::class.java)
                val call = getCall(tuple.api, *params)

                // The token is refreshed before sending; the already built call is handed to
                // onAuthToken and enqueued once the refresh finishes.
                if (requiresAuthentication && !service.isLoggedIn()) {
                    service.refreshToken()?.continueWith { onAuthToken(it, tuple, tcs, isRetry, call, *params) }
                } else {
                    call.enqueue(RetroCallback(tcs,
                            ICallback<T> { onAuthExpiry(tuple, tcs, isRetry, *params) },
                            ICallback<T> { doNetworkCall(tuple, tcs, false, *params) },
                            this))
                }
            }
        } catch (e: IllegalArgumentException) {
            tcs.setError(e)
        }

    }

    private fun onAuthToken(t: Task<String>, tuple: NetworkTuple, tcs: TaskCompletionSource<T>, isRetry: Boolean, call: Call<T>, vararg params: String) {
        // If the builder's tenantGuid is not equivalent to the domain this tuple was built for,
        // the request starts again from api() instead of sending the prebuilt call.
        if (!StringHelper.areStringsEquivalent(tuple.domain, retrofitBuilder.tenantGuid)) {
            startGet(tcs, *params)
            return
        }

        if (t.isCancelled) {
            tcs.setCancelled()
        } else if (t.isFaulted) {
            if (t.error is BadTenantException) {
                startGet(tcs, *params)
            } else {
                tcs.setError(t.error)
            }
        } else {
            call.enqueue(RetroCallback(tcs,
                    ICallback<T> {
                        onAuthExpiry(
                                tuple,
                                tcs,
                                isRetry,
                                *params
                        )
                    },
                    ICallback<T> {
                        doNetworkCall(
                                tuple,
                                tcs,
                                false,
                                *params
                        )
                    },
                    this
            ))
        }
    }

    /**
     * Called by RetroCallback on an auth failure, and does nothing if the task has already
     * completed, as when RetroCallback set a 2FA or token error first. Example: the first 401
     * reruns doNetworkCall with isRetry true, which refreshes the token if logged out; a second
     * 401 fails with ApiException(401).
     */
    private fun onAuthExpiry(tuple: NetworkTuple, tcs: TaskCompletionSource<T>,
                             isRetry: Boolean, vararg params: String) {
        if (!tcs.task.isCompleted) {
            if (!isRetry) {
                doNetworkCall(tuple, tcs, true, *params)

            } else {
                tcs.setError(ApiException(401))
            }
        }
    }

    /**
     * Public so RetroCallback can show the same dialog for its failures; the dialog's Boolean
     * answer goes to onDialogButtonPressed.
     */
    fun showRetryPopup(retryCallback: ICallback<T>?) {
        ServiceLocator.getInstance()
                .require(IDialogService::class.java)
                .showNetworkErrorDialog(allowCancelOnError())
                .continueWith { onDialogButtonPressed(it, retryCallback) }
    }

    private fun onDialogButtonPressed(tt: Task<Boolean>, retryCallback: ICallback<T>?) {
        // A false answer cancels only when allowCancelOnError() is true, and it cancels the task
        // get() returned, held in tcs; in every other case the retry callback runs.
        if (!tt.result && allowCancelOnError()) {
            if (tcs.isPending) {
                tcs!!.setCancelled()
            }
        } else if (retryCallback != null) {
            retryCallback.call()
        }
    }

    open fun allowCancelOnError(): Boolean {
        return false
    }

    /**
     * Returning true makes a missing network or a server error fail the task instead of showing
     * the retry dialog; consulted here and in RetroCallback.
     */
    open fun returnExceptionOnError(e: Exception): Boolean {
        return false
    }

    /**
     * Pairs the built API with the domain it was built for: the tenant's apiDomain or the tenant
     * URL.
     */
    private inner class NetworkTuple internal constructor(val api: INetworkApi,
                                                          val domain: String)
}
