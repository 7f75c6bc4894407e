/*
 * View contract for the magic link screen: popups, splash navigation and redraws.
 */
package com.prirera.interact.login.magiclinks

import com.prirera.interact.login.ILoginMvpView

interface IMagicLinksView : ILoginMvpView {

    fun showPopup(message: Int, title: Int? = null)
    fun navigateToSplash()
    fun updateUiForState()
}
