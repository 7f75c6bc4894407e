/*
 * View contract whose refresh hook the presenter calls after each state change.
 */
package com.prirera.interact.login.locallogin

import com.prirera.interact.login.ILoginMvpView

interface ILocalLoginView : ILoginMvpView {
    fun refresh()
}
