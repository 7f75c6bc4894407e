/*
 * Turns a Retrofit response or failure into the outcome of one Requestable's Bolts task.
 * Successful bodies are normalised and set as the result; error responses are sorted into auth
 * failures, server errors or other API errors, with /token error bodies parsed for specific login
 * errors. Auth failures go to the auth-expired callback, while network and server errors either
 * fail the task or show the Requestable's retry dialog, whose retry runs the retry callback.
 */
package com.prirera.interact.api

import androidx.annotation.VisibleForTesting
import bolts.TaskCompletionSource
import com.google.gson.annotations.SerializedName
import com.prirera.interact.ServiceLocator
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.exceptions.NoNetworkException
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.helpers.TaskHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.login.magiclinks.InvalidLoginTokenException
import com.prirera.interact.login.twoFactorAuth.exceptions.LoginNeeds2faCodeException
import com.prirera.interact.login.twoFactorAuth.exceptions.LoginNeedsRegistrationException
import java.io.IOException
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each instance serves one enqueued call; its callbacks lead back into the Requestable's
 * onAuthExpiry and doNetworkCall.
 */
internal class RetroCallback<T>(@param:VisibleForTesting
                                private val tcs: TaskCompletionSource<T>,
                                private val authExpiredCallback: ICallback<T>?,
                                private val retryCallback: ICallback<T>,
                                private val requestable: Requestable<T>) : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Only Exception failures complete the task here. An IO failure with a valid token counts
        // as no network; any other case, such as an IO failure with an invalid token, passes the
        // exception straight to the task.
        if (t is Exception) {
            val isIoException = TaskHelper.isIoException(t)
            val isTokenValid = ServiceLocator.getInstance().require(IAuthenticationService::class.java).isTokenValid()
            val shouldShowError = isIoException && isTokenValid

            if (shouldShowError) {
                val exception = NoNetworkException()

                if (requestable.returnExceptionOnError(exception)) {
                    tcs.setError(exception)
                } else {
                    requestable.showRetryPopup(retryCallback)
                }
            } else {
                tcs.setError(t)
            }
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            val responseBody = response.body()

            when {
                responseBody is Requestable<*> -> responseBody.normalise()
                responseBody is List<*> -> responseBody.filterIsInstance<Requestable<*>>().forEach { it.normalise() }
            }

            tcs.setResult(response.body())
        } else {
            var needsRegistration = false
            var needs2fa = false
            var invalidToken = false
            if (response.errorBody() != null) {

                try {
                    // The error body is read once here and parsed only for /token requests.
                    val errorString = response.errorBody()?.string() ?: ""

                    if(isTokenRequest(call)) {
                        val errorResponse = StringHelper.fromJson <ErrorBody>(
                                errorString, ErrorBody::class.java)

                        // Codes match case-insensitively: "INVALID_2FA" lowercases to
                        // "invalid_2fa" and sets needs2fa; unknown codes or an unparsable body set
                        // nothing.
                        when (errorResponse?.error?.lowercase(Locale.ENGLISH)) {
                            "unregistered_2fa" -> {
                                needsRegistration = true
                            }
                            "invalid_2fa" -> {
                                needs2fa = true
                            }
                            "invalid_grant" -> {
                                invalidToken = true
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            val responseCode = response.code()

            // For a registration, 2FA or invalid-grant error the task fails first, so the callback
            // afterwards finds it completed and does nothing; otherwise it retries once or fails
            // with 401. Example: /token returns 400 with error invalid_grant, the refresh token is
            // cleared and the task fails with InvalidLoginTokenException.
            if (isAuthFailure(call, response) && authExpiredCallback != null) {
                when {
                    needsRegistration -> tcs.setError(LoginNeedsRegistrationException())
                    needs2fa -> tcs.setError(LoginNeeds2faCodeException())
                    invalidToken -> tcs.setError(InvalidLoginTokenException())
                }
                authExpiredCallback.call()
            } else if (TaskHelper.isServerError(responseCode)) {
                val exception = ApiException(responseCode)

                // Fails the task at once when the Requestable asks for it or the token is no
                // longer valid, and shows the retry dialog otherwise; in both cases the error is
                // logged to analytics with the request URL.
                if (requestable.returnExceptionOnError(exception) ||
                        !ServiceLocator.getInstance()
                                .require(IAuthenticationService::class.java).isTokenValid()) {
                    tcs.setError(exception)
                } else {
                    requestable.showRetryPopup(retryCallback)
                }

                ServiceLocator.getInstance()
                        .require(IAnalyticsService::class.java)
                        .logError(IOException(call.request().url.toString(), exception))
            } else {
                // Any other non-success code fails with an ApiException carrying that code.
                tcs.setError(ApiException(response.code()))
            }
        }
    }

    /**
     * A 401 counts for any request. A 400 with an error body counts only for /token, and it clears
     * the stored refresh token as a side effect.
     */
    private fun isAuthFailure(call: Call<T>, response: Response<T>): Boolean {
        if(response.code() == 401) {
           return true
        }
        // A 400 on /token that has an error body is treated as an auth failure, and the stored
        // refresh token is cleared before returning true.
        if(response.code() == 400 && response.errorBody() != null && isTokenRequest(call)) {
            ServiceLocator.getInstance().require(IAuthenticationService::class.java).clearRefreshToken()
            return true
        }
        return false
    }

    /**
     * Matches the exact path /token only; a path such as /api/token does not count.
     */
    private fun isTokenRequest(call: Call<T>) =
            call.request().url.toUrl().getPath() != null && call.request().url.toUrl().getPath() == "/token"

    companion object

    /**
     * Gson target for /token error bodies; only error is read, lower-cased before matching.
     */
    internal inner class ErrorBody {

        @SerializedName("error")
        val error: String? = null
        @SerializedName("error_description")
        private val errorDescription: String? = null
    }
}
