/*
 * Home page tab presenter contract that exposes the mutable list of loaded widgets.
 */
package com.prirera.interact.home.interfaces

import com.prirera.interact.home.model.WidgetEx
import com.prirera.interact.mvp.IBaseTabPresenter

interface IHomePagePresenter : IBaseTabPresenter {
    val widgets: MutableList<WidgetEx>
}
