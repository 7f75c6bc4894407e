package com.prirera.interact.exceptions

import kotlin.jvm.JvmField

class ApiException(statusCode: Int) : Exception() {
    /**
     * The status code this exception was created with.
     */
    @JvmField
    val code: Int = statusCode
}
