package com.prirera.interact.helpers

import bolts.Continuation
import bolts.Task
import bolts.TaskCompletionSource

class ContinueWithSuccess<TResult, TTcsType, TContinuationResult>(
        private val taskSource: TaskCompletionSource<TTcsType>,
        private val callback: IContinueCallback<TTcsType, TResult>
) : Continuation<TResult, TContinuationResult> {
    /**
     * Always returns null. Whichever of the three branches runs decides how taskSource is
     * completed.
     */
    override fun then(task: Task<TResult>): TContinuationResult? {
        if (task.u()) {
            taskSource.c(task.p())
        } else if (task.s()) {
            taskSource.b()
        } else if (task.t()) {
            val result = task.q()
            val successResult = callback.call(result)
            // A null from the callback leaves taskSource untouched here, so something else has to
            // complete it.
            if (successResult != null) {
                taskSource.d(successResult)
            }
        }

        return null
    }

    interface IContinueCallback<TTcsType, TResult> {
        fun call(response: TResult): TTcsType?
    }
}
