/*
 * Defines the operations the main screen exposes on top of MvpView: saving and opening the top
 * menu, progress display, tab selection, tab scrolling and visibility, bottom navigation reset,
 * toolbar colours, the app icon, the notification dot and the search query.
 */
package com.prirera.interact.main.interfaces

import com.prirera.interact.mvp.MvpView

/**
 * Main view interface definition.
 *
 */
interface IMainView : MvpView {
    fun saveTopMenu(topMenuJson: String)
    fun setSearchQuery(query: String)
    fun openTopMenu()
    fun showProgress()
    fun scrollTabToTop(tabIndex: Int)
    fun hideProgress()
    fun logTopMenuError(exception: Throwable)
    fun resetBottomNavigation()
    fun setupViewPager()
    fun onTabChanged(oldTabIndex: Int, newTabIndex: Int)
    fun setAppIcon(appLogo: String?)
    fun setNotificationDotVisible(show: Boolean)
    fun setSelectedTab(tabIndex: Int)
    fun setTimelineTabVisibility(visible: Boolean)
    fun setToolbarNavigationIconColor(highlightColor: Int?)
    fun setToolbarTextColor(color: Int)
}
