/*
 * Holds the attached view only weakly, so view turns null once the view is collected.
 */
package com.prirera.interact.mvp

import java.lang.ref.WeakReference

abstract class BasePresenter<V : MvpView> : Presenter<V> {
    private var viewRef: WeakReference<V>? = null

    open fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    val view: V?
        get() = viewRef?.get()
}
