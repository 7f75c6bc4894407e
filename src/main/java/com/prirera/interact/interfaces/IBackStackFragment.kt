/*
 * Lets a fragment handle a back press, reporting the result as a Boolean.
 */
package com.prirera.interact.interfaces

interface IBackStackFragment {
    fun onBackPressed(): Boolean
}
