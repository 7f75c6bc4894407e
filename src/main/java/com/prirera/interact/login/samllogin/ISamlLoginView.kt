/*
 * Navigation and redraw operations the SAML presenter calls on its view.
 */
package com.prirera.interact.login.samllogin

import com.prirera.interact.login.ILoginMvpView

interface ISamlLoginView : ILoginMvpView {

    fun goBack()

    fun canGoBack(): Boolean

    fun refresh()
}
