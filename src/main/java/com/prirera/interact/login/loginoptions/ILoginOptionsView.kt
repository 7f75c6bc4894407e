/*
 * Marks the login options view; it adds nothing to ILoginMvpView.
 */
package com.prirera.interact.login.loginoptions

import com.prirera.interact.login.ILoginMvpView

interface ILoginOptionsView : ILoginMvpView {
}
