/*
 * Declares what the home page view must do: show one widget or all of them, toggle loading, empty
 * and broadcast displays, stop refreshing and react to configuration changes.
 */
package com.prirera.interact.home.interfaces

import android.content.res.Configuration
import com.prirera.interact.home.model.WidgetEx
import com.prirera.interact.mvp.MvpView

interface IHomePageView : MvpView {
    fun showWidget(widget: WidgetEx)
    fun setActivityIndicatorVisible(visible: Boolean, withText : Boolean = false)
    fun onConfigurationChanged(newConfig: Configuration)
    fun stopRefreshing()
    fun showWidgets()
    fun setBroadcastsVisibility(visible: Boolean)
    fun setNoWidgetsVisible(showNoWidgetsMessage: Boolean)
}
