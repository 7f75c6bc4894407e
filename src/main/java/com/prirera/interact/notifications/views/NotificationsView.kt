/*
 * Declares the calls through which a notifications screen is driven: it takes
 * NotificationCellState lists to display, toggles its empty-result and refreshing states,
 * refreshes all rows or one position, maps positions through getAdjustedPosition, and accepts a
 * PagingManager and an adapter click listener.
 */
package com.prirera.interact.notifications.views

import android.content.Context

import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.mvp.MvpView
import com.prirera.interact.notifications.NotificationsAdapter
import com.prirera.interact.notifications.model.NotificationCellState
import com.prirera.interact.notifications.model.NotificationItem

interface NotificationsView : MvpView {

    fun showNotifications(notificationList: ArrayList<NotificationCellState>, context: Context)

    fun refreshNotifications()

    fun setNoResultsVisible(showNoResults: Boolean)

    fun getAdjustedPosition(position: Int): Int

    fun setIsRefreshing(refreshing: Boolean)

    fun setPagingManager(pagingManager: PagingManager<NotificationItem>)

    fun setAdapterOnItemClickListener(notificationsAdapterClickListener: NotificationsAdapter.ClickListener)

    fun refreshNotificationAt(position: Int)
}
