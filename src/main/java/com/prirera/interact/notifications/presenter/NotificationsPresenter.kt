/*
 * Drives a paged notifications list. The PagingManager calls onLoadPage, which fetches one page of
 * NotificationItem by offset and size, and handleNotificationsResult hands the result back to the
 * manager or reports an error. The manager then calls onItemsChanged, which rebuilds the shared
 * notificationList of cell states that the view's adapter shows, updates the empty state and stops
 * the refresh spinner. attachView must run once a view is set, because it gives the list to the
 * view before paging starts. Taps mark a cell read once and open its web link, and a first-page
 * load also refreshes the app badge and may post NotificationsUpdatedEvent.
 */
package com.prirera.interact.notifications.presenter

import android.content.Context
import android.view.View

import bolts.Task

import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.IBroadcastsService
import com.prirera.interact.events.NotificationsUpdatedEvent
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.interfaces.IAppBadgeService
import com.prirera.interact.interfaces.IDatabaseService
import com.prirera.interact.models.NotificationCount
import com.prirera.interact.models.notifications.MarkAllAsRead
import com.prirera.interact.models.notifications.MarkAsRead
import com.prirera.interact.mvp.BaseTabPresenter
import com.prirera.interact.mvp.IBaseTabPresenter
import com.prirera.interact.navigation.SectionTypeWebView
import com.prirera.interact.notifications.NotificationsAdapter
import com.prirera.interact.notifications.model.NotificationCellState
import com.prirera.interact.notifications.model.NotificationItem
import com.prirera.interact.notifications.views.NotificationsView
import com.squareup.otto.Bus

import kotlin.jvm.internal.Ref

class NotificationsPresenter(private val context: Context)
    : BaseTabPresenter<NotificationsView>(),
        PagingManager.IPagingCallback<NotificationItem>,
        IBaseTabPresenter,
        NotificationsAdapter.ClickListener {

    /**
     * The view also passes half of this value (25) to its endless-scroll listener.
     */
    val pageSize = 50

    private var pagingManager: PagingManager<NotificationItem> = PagingManager(this, pageSize)
    /**
     * This same instance is handed to the adapter in attachView and is only cleared and refilled
     * here, never reassigned, so the adapter always reads the current cells.
     */
    private var notificationList: ArrayList<NotificationCellState> = ArrayList()
    private var hasValidItems: Boolean = false

    /**
     * Continuation of a page fetch. onLoadPage passes the same fetch task as both
     * notificationsTask and task, so its result is read only after checking for a fault or
     * cancellation.
     */
    private fun handleNotificationsResult(mgr: PagingManager<NotificationItem>, itemOffset: Int, token: Int, vm: NotificationsPresenter, notificationsList: Ref.ObjectRef<Any?>, notificationsTask: Task<List<NotificationItem>>, task: Task<List<NotificationItem>>) {
        if (!task.isFaulted && !task.isCancelled) {
            notificationsList.element = notificationsTask.result
            mgr.onPageResult(notificationsTask.result, itemOffset, -1, token)

            // Only a load from offset 0 (the initial load or a refresh) fetches the unread count
            // again, so loading later pages leaves the badge untouched.
            if (itemOffset == 0) {
                NotificationCount().get().onSuccess { notificationCountTask ->
                    updateAppBadge(notificationCountTask)
                }
            }

            // Store the newest notification date and announce when it is newer than the stored one
            val dbService = ServiceLocator.getInstance().require(IDatabaseService::class.java)
            // The previous date is read before it is overwritten below, and comparing against it
            // is what detects new notifications.
            val lastSyncDate = dbService.lastNotificationDate
            if (notificationsTask.result != null && notificationsTask.result.isNotEmpty()) {
                // Item 0 of the page is treated as the most recent notification.
                val dateOfMostRecentNotification = notificationsTask.result[0].date

                dbService.lastNotificationDate = dateOfMostRecentNotification

                // On the first sync lastSyncDate is null, so the date is stored but no event is
                // posted. A newest date equal to the stored one posts nothing either.
                if (lastSyncDate != null && dateOfMostRecentNotification!!.after(lastSyncDate)) {
                    ServiceLocator.getInstance().require(Bus::class.java).post(NotificationsUpdatedEvent())
                }
            }
        } else {
            // On a fault or cancellation the manager gets the error for this offset and token, and
            // the spinner is stopped here directly.
            mgr.onPageError(itemOffset, token)
            vm.view?.setIsRefreshing(false)
        }
    }

    private fun updateAppBadge(notificationCountTask: Task<NotificationCount?>?) {
        // A missing task, result or unreadCount leaves the badge as it is.
        val number: Int? = notificationCountTask?.result?.unreadCount

        if (number != null) {
            val appBadgeService = ServiceLocator.getInstance().require(IAppBadgeService::class.java)
            appBadgeService.setBadgeCount(number)
        }
    }

    private fun setupPaging() {
        view?.setPagingManager(pagingManager)

        // The view gets the manager first, so it is wired before the first page comes back.
        pagingManager.loadInitialPage()
    }

    /**
     * The no-results view shows only when there are no cells and the broadcasts service reports no
     * broadcasts for hasBroadcasts(true).
     */
    private fun updateEmptyState() {
        view?.let { view ->
            val isEmptyAll = notificationList.isEmpty() &&
                    !ServiceLocator.getInstance().require(IBroadcastsService::class.java).hasBroadcasts(true)
            view.setNoResultsVisible(isEmptyAll)
        }
    }

    /**
     * Rebuilds every cell from the manager's full item list. hasValidItems records whether at
     * least one real, non-null item was seen.
     */
    override fun onItemsChanged(items: List<NotificationItem?>) {
        notificationList.clear()
        hasValidItems = false

        for (i in 0..items.size - 1) {
            // Null entries are shown as empty placeholder cells
            var notificationCellState =
                    if (items[i] == null) {
                        NotificationCellState()
                    } else {
                        hasValidItems = true
                        NotificationCellState(items[i]?.id, items[i]?.initiatorName, items[i]?.text,
                                items[i]?.date, items[i]?.title, items[i]?.summary, items[i]!!.avatarId, items[i]!!.type,
                                items[i]!!.webLink, items[i]!!.isRead)
                    }
            notificationList.add(notificationCellState)
        }

        updateEmptyState()

        view?.refreshNotifications()

        // The spinner stops, and the initial tab event is posted, only when real items exist or
        // the list is truly empty. For example, a list of only placeholders such as [null, null]
        // keeps the spinner running.
        if (hasValidItems || items.isEmpty()) {
            view?.setIsRefreshing(false)

            if (isFirstTab()) {
                postInitialTabEvent()
            }
        }
    }

    /**
     * Offset and size go to the request as strings, so the third page asks for offset "100" and
     * size "50". continueWith calls the handler whether the fetch succeeds or fails.
     */
    override fun onLoadPage(mgr: PagingManager<NotificationItem>, itemOffset: Int, pageSize: Int, token: Int) {
        var notificationsList = Ref.ObjectRef<Any?>()

        val notificationsTask = NotificationItem().get(itemOffset.toString(), pageSize.toString())

        notificationsTask.continueWith { notificationsResultTask -> handleNotificationsResult(mgr, itemOffset, token, this, notificationsList, notificationsTask, notificationsResultTask) }
    }

    /**
     * The position is adjusted by the view before it indexes notificationList, while the
     * unadjusted position is used to redraw the cell.
     */
    override fun onItemClick(position: Int, v: View?) {
        view?.let { view ->
            val notificationCellState = notificationList[view.getAdjustedPosition(position)]

            // The flag is set locally, so later taps on the same cell do not send MarkAsRead
            // again. The app badge count is decremented by one.
            if (!notificationCellState.isRead && !notificationCellState.notificationId.isNullOrEmpty()) {
                // The request's result is not awaited, and the cell is marked read locally at
                // once.
                MarkAsRead().get(notificationCellState.notificationId!!)
                ServiceLocator.getInstance().require(IAppBadgeService::class.java).decrementBadge()

                notificationCellState.isRead = true
            }

            view.refreshNotificationAt(position)

            // Cells without a web link are only redrawn, and no section opens.
            if (!notificationCellState.webLink.isNullOrEmpty()) {
                val webLinkSection = SectionTypeWebView(notificationCellState.webLink, true)
                webLinkSection.open(context)
            }
        }
    }

    /**
     * Called from the view's swipe-to-refresh listener.
     */
    fun refresh() {
        pagingManager.refresh()
    }

    /**
     * Order matters: showNotifications creates the view's adapter, which the click listener and
     * the later paging results need before setupPaging starts loading.
     */
    fun attachView() {
        view?.showNotifications(notificationList, context)
        view?.setAdapterOnItemClickListener(this)

        setupPaging()
    }

    fun markAllAsRead() {
        // Reloading from offset 0, once the server has marked them, also fetches the badge count
        // again.
        MarkAllAsRead().get().continueWith { pagingManager.refresh() }
    }
}
