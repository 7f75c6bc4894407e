/*
 * Actions that the More screen's view calls on its presenter, plus the stored biometric setting it
 * reads.
 */
package com.prirera.interact.more

interface IMorePresenter {
    val isBiometricEnabled: Boolean
    fun openMyProfile()
    fun openFavourites()
    fun setBiometricEnabled(checked: Boolean)
    fun openMyBlog()
    fun openAppLinks()
    fun logout()
}
