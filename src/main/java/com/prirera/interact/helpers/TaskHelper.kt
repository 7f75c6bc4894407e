/*
 * Classifies bolts task failures and status codes: an ApiException with code 401 means
 * unauthorized, and an IOException means an I/O error.
 */
package com.prirera.interact.helpers

import bolts.Task
import com.prirera.interact.exceptions.ApiException
import java.io.IOException

object TaskHelper {

    fun isUnauthorized(task: Task<*>): Boolean {
        return task.error != null && task.error is ApiException && (task.error as ApiException).code == 401
    }

    fun isIoError(task: Task<*>): Boolean {
        return isIoException(task.error)
    }

    fun isIoException(exc: Exception?): Boolean {
        return exc is IOException
    }

    fun isServerError(statusCode: Int): Boolean {
        // The range is inclusive, so 500 and 599 both count but 499 does not.
        return statusCode in 500..599
    }
}
