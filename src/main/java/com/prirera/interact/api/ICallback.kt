/*
 * Functional interface delivering any number of results of type T, usable as a lambda.
 */
package com.prirera.interact.api

fun interface ICallback<T> {
    fun call(vararg response: T)
}
