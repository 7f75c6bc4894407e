package com.prirera.interact.extensions

import bolts.Task
import bolts.TaskCompletionSource

/**
 * Handles a Task encapsulating TaskCompletionSource logic definition to only run given callback on
 * success or set error/cancellation on the supplied TaskCompletionSource otherwise.
 */
fun <T> Task<T>.continueWithSuccess(tcs: TaskCompletionSource<*>, callback: (T) -> Unit) {
    i {
        when {
            u() -> tcs.c(p())
            s() -> tcs.b()
            else -> callback(q())
        }
    }
}

val <T> TaskCompletionSource<T>?.isPending: Boolean
        get() = this != null && !a().t()
