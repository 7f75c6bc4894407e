/*
 * Passes the outcome of a finished Bolts task on to a TaskCompletionSource. Errors and
 * cancellation are copied across unchanged, while a completed result goes through the callback,
 * and a non-null return from the callback completes the source.
 */
package com.prirera.interact.helpers

import bolts.Continuation
import bolts.Task
import bolts.TaskCompletionSource

class ContinueWithSuccess<TResult, TTcsType, TContinuationResult>(
        private val taskSource: TaskCompletionSource<TTcsType>,
        private val callback: IContinueCallback<TTcsType, TResult>
) : Continuation<TResult, TContinuationResult> {
    override fun then(task: Task<TResult>): TContinuationResult? {
        if (task.isFaulted) {
            taskSource.setError(task.error)
        } else if (task.isCancelled) {
            taskSource.setCancelled()
        } else if (task.isCompleted) {
            val result = task.result
            val successResult = callback.call(result)
            // A null from the callback leaves the source untouched, so its task stays pending
            // unless something else completes it.
            if (successResult != null) {
                taskSource.setResult(successResult)
            }
        }

        return null
    }

    fun interface IContinueCallback<TTcsType, TResult> {
        fun call(response: TResult): TTcsType?
    }
}
