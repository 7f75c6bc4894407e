/*
 * Contract through which the presenter asks the tenant URL screen to redraw.
 */
package com.prirera.interact.login.tenantUrl

import com.prirera.interact.mvp.MvpView

interface ITenantUrlView: MvpView {
    fun render()
}
