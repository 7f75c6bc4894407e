/*
 * Two-factor view contract; refresh redraws the screen from presenter state.
 */
package com.prirera.interact.login.twoFactorAuth

import com.prirera.interact.login.ILoginMvpView

interface ITwoFactorAuthView: ILoginMvpView {
    fun refresh()
}
