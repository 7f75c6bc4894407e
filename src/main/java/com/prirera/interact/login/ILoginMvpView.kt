/*
 * MVP view that receives the onStart and onStop calls forwarded by BaseLoginActivity.
 */
package com.prirera.interact.login

import com.prirera.interact.mvp.MvpView

interface ILoginMvpView : MvpView {
    fun onStart()
    fun onStop()
}
