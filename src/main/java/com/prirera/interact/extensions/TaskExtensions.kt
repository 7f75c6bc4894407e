package com.prirera.interact.extensions

import bolts.Task
import bolts.TaskCompletionSource

/**
 * Handles a Task encapsulating TaskCompletionSource logic definition to only run given callback on
 * success or set error/cancellation on the supplied TaskCompletionSource otherwise.
 */
fun <T> Task<T>.continueWithSuccess(tcs: TaskCompletionSource<*>, callback: (T) -> Unit) {
    continueWith {
        when {
            isFaulted -> tcs.setError(error)
            isCancelled -> tcs.setCancelled()
            else -> callback(result)
        }
    }
}

val <T> TaskCompletionSource<T>?.isPending: Boolean
        get() = this != null && !task.isCompleted
