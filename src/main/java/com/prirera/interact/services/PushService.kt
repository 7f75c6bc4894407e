package com.prirera.interact.services

import bolts.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.prirera.interact.ServiceLocator
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IDatabaseService
import com.prirera.interact.interfaces.IPushService
import com.prirera.interact.pushnotifications.model.PushRegistration

/**
 * manage push token
 *
 */
class PushService : IPushService {
    private val databaseService: IDatabaseService = ServiceLocator.getInstance().require(IDatabaseService::class.java)

    companion object

    private var registrationTcs: TaskCompletionSource<Boolean>? = null

    /**
     * register push token
     */
    override fun registerPush() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isComplete) {
                // A failed token fetch is ignored, and nothing retries it here.
                if (!task.isSuccessful) return@addOnCompleteListener

                task.result?.let { updatePushToken(it) }
            }
        }
    }

    /**
     * On unregistration, these statuses are handled like success.
     */
    private fun isIgnorableStatus(status: Int) = status == 404 || status == 405

    /**
     * update push token if needed
     */
    override fun updatePushToken(newToken: String) {
        // Nothing is sent when the token matches the stored one.
        if (StringHelper.areStringsEquivalent(newToken, databaseService.getStoredToken())) {
            return
        }

        PushRegistration(newToken, true).get().continueWith {
            if (!it.isFaulted) {
                FirebaseMessaging.getInstance().subscribeToTopic("global")
                databaseService.saveToken(newToken)
            }
        }
    }

    /**
     * unregister the stored push token
     */
    override fun unregisterPush(): bolts.Task<Boolean>? {
        // Concurrent unregistrations share one pending source. A new one is made only after the
        // last has completed.
        if (registrationTcs == null || registrationTcs!!.task.isCompleted) {
            registrationTcs = TaskCompletionSource()
        } else {
            return registrationTcs!!.task
        }

        val token = databaseService.getStoredToken()
        // With no stored token, the result is true and no request is made.
        if (token.isNullOrEmpty()) {
            registrationTcs!!.setResult(true)
        } else {
            PushRegistration(token, false).get().continueWith {
                val exception: Exception? = it.error
                val succeeded = !it.isFaulted
                val isIgnorable =
                    exception is ApiException && isIgnorableStatus(exception.code)
                // An error is set only when the request failed with a status other than 404 or
                // 405. Otherwise the app unsubscribes from the topic, clears the stored token and
                // resolves true.
                if (!succeeded && !isIgnorable) {
                    registrationTcs!!.setError(exception)
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("global")
                    databaseService.clearStoredToken()
                    registrationTcs!!.setResult(true)
                }
            }
        }

        return registrationTcs!!.task
    }
}
