/*
 * Keeps the signed-in user's banner and blocking broadcasts in memory. It fetches them through an
 * INetworkAbstraction and drops any that are read or acknowledged. Overlapping fetches share one
 * TaskCompletionSource, so every caller gets the same pending task. Each completed fetch updates
 * the cached lists, posts change events on the Otto bus and, while refresh is on, schedules the
 * next fetch. Process start and stop toggle refreshing; login loads read records from the
 * database, and logout clears all cached state so the next fetch is treated as the first.
 */
package com.prirera.interact.broadcasts

import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import bolts.Task
import bolts.TaskCompletionSource

import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.BroadcastsAcknowledgeActivity
import com.prirera.interact.broadcasts.blockingnotifications.model.BannerNotifications
import com.prirera.interact.broadcasts.blockingnotifications.model.BaseNotification
import com.prirera.interact.broadcasts.blockingnotifications.model.BlockingNotifications
import com.prirera.interact.broadcasts.blockingnotifications.model.Broadcasts
import com.prirera.interact.broadcasts.events.BroadcastsChangedEvent
import com.prirera.interact.broadcasts.model.BroadcastAcknowledge
import com.prirera.interact.broadcasts.model.BroadcastReadRecord
import com.prirera.interact.events.LoginEvent
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.extensions.hasSameNotifications
import com.prirera.interact.helpers.HelperTask
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IDatabaseService
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class BroadcastsService constructor(
    networkAbstraction: INetworkAbstraction?,
    refreshPeriodMs: Long
) : IBroadcastsService, LifecycleObserver {
    private var timerTask: HelperTask? = null
    private var lastFetchTime: Date? = null
    private var refreshScheduled = false
    /**
     * Non-null and incomplete while a fetch is in flight; fetchBroadcasts returns its task instead
     * of starting a second fetch.
     */
    private var broadcastsTcs: TaskCompletionSource<Broadcasts>? = null
    /**
     * True before the first completed fetch and again after logout. In that state getBroadcasts
     * always fetches, and onBroadcastsFetched appends the results and posts both events without
     * comparing.
     */
    private var needsFullFetch = true
    private val refreshPeriodMs: Long = refreshPeriodMs
    private val bus: Bus = ServiceLocator.getInstance().require(Bus::class.java)
    /**
     * Id and type pairs for broadcasts dismissed or acknowledged; replaced on login and cleared on
     * logout.
     */
    private var readRecords = ArrayList<BroadcastReadRecord>()
    private val refreshRunnable = Runnable {
        this.onRefreshTimer()
    }

    /**
     * Cached unread lists; markRead replaces them with filtered copies.
     */
    private var blockingNotifications = ArrayList<BlockingNotifications>()
    private var bannerNotifications = ArrayList<BannerNotifications>()
    private var networkAbstraction: INetworkAbstraction? = null

    init {
        bus.register(this)
        // A null argument, as the no-argument constructor passes, selects the network-backed
        // fetch.
        this.networkAbstraction = if (networkAbstraction != null) networkAbstraction else RealNetworkAbstraction()
        // A newly added observer is brought up to the lifecycle's current state, so if the process
        // is already started, onAppForegrounded may run here.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Records a broadcast as read at most once per id and type, saves the record, drops the item
     * from the cache and posts the reduced list.
     */
    private fun markRead(id: Int, isBanner: Boolean) {
        // read record type: 2 = banner, 1 = blocking
        val type = if (isBanner) BroadcastReadRecord.typeBanner else BroadcastReadRecord.typeBlocking

        // check if already read
        if (readRecords.filter { it.id == id && it.type == type }.isNotEmpty())
            // A repeated call returns here, so nothing is saved or posted twice.
            return

        // add record
        val record = BroadcastReadRecord(id, type)
        val db = ServiceLocator.getInstance().require(IDatabaseService::class.java)
        db.saveBroadcastRead(record)
        readRecords.add(record)

        // The new record is already in readRecords, so refiltering removes the item whose
        // broadcastId equals id.
        if (isBanner)
            bannerNotifications = filterUnreadBanners(bannerNotifications)
        else
            blockingNotifications = filterUnreadBlocking(blockingNotifications)

        // The banner event passes false for the new-banner flag, because a removal never adds
        // banners.
        if (isBanner)
            bus.post(BroadcastsChangedEvent.BannerBroadcastsChangedEvent(
                filterUnreadBanners(bannerNotifications),
                false))
        else
            bus.post(BroadcastsChangedEvent.BlockingBroadcastsChangedEvent(
                filterUnreadBlocking(blockingNotifications)))
    }

    /**
     * Builds a fresh Broadcasts from filtered copies of the cache. It serves getBroadcasts when no
     * fetch is needed and is the result of a failed fetch.
     */
    private val broadcastsCached: Broadcasts
        private get() = Broadcasts().apply {
            bannerNotifications = filterUnreadBanners(this@BroadcastsService.bannerNotifications)
            blockingNotifications = filterUnreadBlocking(this@BroadcastsService.blockingNotifications)
        }

    // check if there are new BANNER notifications
    private fun hasNewBanners(newBanners: ArrayList<BannerNotifications>): Boolean {
        var allBanners = ArrayList<BannerNotifications>()

        allBanners.addAll(filterUnreadBanners(newBanners))
        allBanners.addAll(bannerNotifications)

        // group banners by id
        val grouped = allBanners.groupByTo(LinkedHashMap<String, MutableList<BannerNotifications>>(), {i -> i.id}, {i -> i})

        // find banner notifications that are only present in the new collection
        val newUniqueBanners = grouped.filterValues { it.size == 1 && !bannerNotifications.contains(it[0]) }
        allBanners = ArrayList<BannerNotifications>()
        newUniqueBanners.values.forEach{i ->
            allBanners.addAll(i)
        }

        // check if there are any elements that are not present in the existing collection
        return allBanners.isNotEmpty()
    }

    /**
     * Different sizes count as changed at once; equal sizes defer to hasSameNotifications.
     */
    private fun hasChanged(list1: List<BaseNotification>, list2: List<BaseNotification>) : Boolean {
        if (list1.size != list2.size)
            return true
        return !list1.hasSameNotifications(list2)
    }

    private fun fetchBroadcasts(): Task<Broadcasts> {
        if (broadcastsTcs == null || broadcastsTcs!!.task.isCompleted) {
            broadcastsTcs = TaskCompletionSource()
            // The continuation receives the same fetch task as its antecedent, so both arguments
            // refer to one result.
            val task = networkAbstraction!!.fetch()
            task.continueWith {
                onBroadcastsFetched(task, it)
            }
        }
        return broadcastsTcs!!.task
    }

    private fun onBroadcastsFetched(bcTask: Task<Broadcasts>, task: Task<*>) {
        var broadcasts: Broadcasts? = null
        // A faulted fetch or a null result falls back to the cache, so the shared task completes
        // with a value rather than an error.
        if (!bcTask.isFaulted && bcTask.result != null) {
            broadcasts = bcTask.result!!

            // check if there are updates for BANNER broadcasts
            val hasNewBanners = hasNewBanners(ArrayList(broadcasts.bannerNotifications))
            broadcasts.bannerNotifications = filterUnreadBanners(broadcasts.bannerNotifications)
            broadcasts.blockingNotifications = filterUnreadBlocking(broadcasts.blockingNotifications)

            if (needsFullFetch) {
                blockingNotifications.addAll(broadcasts.blockingNotifications)
                bannerNotifications.addAll(broadcasts.bannerNotifications)

                bus.post(BroadcastsChangedEvent.BlockingBroadcastsChangedEvent(broadcasts.blockingNotifications))
                bus.post(BroadcastsChangedEvent.BannerBroadcastsChangedEvent(
                    broadcasts.bannerNotifications,
                    hasNewBanners))
            }
            else {
                // Later fetches replace a list and post only when it differs from the cache; each
                // event carries its own copy.
                if (hasChanged(blockingNotifications, broadcasts.blockingNotifications)) {
                    blockingNotifications.clear()
                    blockingNotifications.addAll(broadcasts.blockingNotifications)
                    bus.post(BroadcastsChangedEvent.BlockingBroadcastsChangedEvent(ArrayList(broadcasts.blockingNotifications)))
                }
                if (hasChanged(bannerNotifications, broadcasts.bannerNotifications)) {
                    bannerNotifications.clear()
                    bannerNotifications.addAll(broadcasts.bannerNotifications)
                    bus.post(BroadcastsChangedEvent.BannerBroadcastsChangedEvent(
                        ArrayList(broadcasts.bannerNotifications),
                        hasNewBanners))
                }
            }
        } else
            broadcasts = broadcastsCached
        // trySetResult does nothing if the task is already completed.
        broadcastsTcs?.trySetResult(broadcasts)
        lastFetchTime = Date()
        // Cleared whether or not the fetch succeeded.
        needsFullFetch = false
        // The previous timer is cancelled before scheduling, so at most one refresh stays pending
        // while refreshing is on.
        if (refreshScheduled) {
            timerTask?.cancel(false)
            timerTask = ThreadHelper.scheduleDelayed(refreshRunnable, refreshPeriodMs)
        }
    }

    private fun onRefreshTimer() {
        // The timer has fired, so the reference is dropped before fetching.
        timerTask = null
        fetchBroadcasts()
    }

    /**
     * Keeps banners that are neither acknowledged when acknowledgement is required nor recorded as
     * read by broadcastId, then sorts them by id, highest first.
     */
    private fun filterUnreadBanners(banners: List<BannerNotifications>): ArrayList<BannerNotifications> {
        val bannerNotifications = ArrayList<BannerNotifications>()

        val bannerReadRecords = this.readRecords.filter { it.type == BroadcastReadRecord.typeBanner }
        for (notification in banners) {
            val read = bannerReadRecords.any { it.id == notification.broadcastId }
            // An acknowledged banner that does not require acknowledgement is still kept.
            if (!(notification.isRequiresAcknowledgement && notification.isAcknowledged) && !read)
                bannerNotifications.add(notification)
        }

        // sort descending by id
        if (bannerNotifications.size > 1)
            bannerNotifications.sortByDescending {it.id}

        return bannerNotifications
    }

    /**
     * Applies the same rule as the banner filter but keeps the input order.
     */
    private fun filterUnreadBlocking(alerts: List<BlockingNotifications>): ArrayList<BlockingNotifications> {
        val blockingNotifications = ArrayList<BlockingNotifications>()
        val alertReadRecords = this.readRecords.filter { it.type == BroadcastReadRecord.typeBlocking }
        for (notification in alerts) {
            val read = alertReadRecords.any { it.id == notification.broadcastId }
            if (!(notification.isRequiresAcknowledgement && notification.isAcknowledged) && !read)
                blockingNotifications.add(notification)
        }
        return blockingNotifications
    }

    //region IBroadcastsService Implementation
    private val secondsSinceLastFetch: Long
        /**
         * MAX_VALUE before any fetch makes startRefresh fetch at once; elapsed time is truncated
         * to whole seconds.
         */
        private get() = if (lastFetchTime == null) Long.MAX_VALUE else TimeUnit.MILLISECONDS.toSeconds(Date().time - lastFetchTime!!.time)

    /**
     * Does nothing without a valid token or when refresh is already on; otherwise it waits out the
     * rest of the period since the last fetch.
     */
    fun startRefresh() {
        val authenticationService =
            ServiceLocator.getInstance().require(IAuthenticationService::class.java)
        if (!authenticationService.isTokenValid())
            return
        if (!refreshScheduled) {
            refreshScheduled = true
            // This holds whole seconds: 60000 ms gives 60. A fetch 20 s ago
            // schedules the next one in (60 - 20) * 1000 = 40000 ms.
            val refreshPeriodSeconds = refreshPeriodMs / 1000
            val secondsSinceLastFetch = secondsSinceLastFetch
            if (secondsSinceLastFetch < refreshPeriodSeconds) {
                timerTask = ThreadHelper
                    .scheduleDelayed(refreshRunnable, (refreshPeriodSeconds - secondsSinceLastFetch) * 1000)
            } else
                fetchBroadcasts()
        }
    }

    /**
     * Clears the flag so that a fetch still in flight completes without scheduling another.
     */
    fun stopRefresh() {
        if (timerTask != null)
            timerTask!!.cancel(false)
        timerTask = null
        refreshScheduled = false
    }

    override fun acknowledge(id: Int, isBanner: Boolean) {
        // markRead runs only when the acknowledge request succeeded.
        BroadcastAcknowledge().get(id.toString()).continueWith {
            if (!it.isFaulted && !it.isCancelled)
                markRead(id, isBanner)
        }
    }

    /**
     * The id must be present in the cached list of its kind, since taking element 0 of an empty
     * filter result throws.
     */
    override fun openAcknowledgeActivity(id: Int, isBanner: Boolean) {
        val contextService =
            ServiceLocator.getInstance().require(IContextService::class.java)
        val context = contextService.currentActivity
        val intent = Intent(context, BroadcastsAcknowledgeActivity::class.java).apply {
            putExtra("extra.id", id)
            putExtra("extra.isBanner", isBanner)

            var notification: BaseNotification = if (isBanner)
                bannerNotifications.filter {it.broadcastId == id}[0]
            else
                blockingNotifications.filter {it.broadcastId == id}[0]

            putExtra("extra.requiresAck", notification.isRequiresAcknowledgement)
            putExtra("extra.allowDismiss", notification.isAllowDismiss)
        }
        // With no current activity, nothing is started.
        context?.startActivity(intent)
    }

    /**
     * Dismissing only records the read locally; unlike acknowledge, no request is sent.
     */
    override fun dismissBlocking(id: Int) {
        markRead(id, false)
    }

    override fun dismissBanner(id: Int) {
        markRead(id, true)
    }

    override fun getBroadcasts(forceUpdate: Boolean): Task<Broadcasts> {
        // Returns a filtered cache copy unless forced or no fetch has completed since start or
        // logout.
        return if (forceUpdate || needsFullFetch) fetchBroadcasts() else Task.forResult(broadcastsCached)
    }

    /**
     * Reflects the cache as of the last fetch or markRead.
     */
    override fun hasBroadcasts(isBanner: Boolean): Boolean {
        if (isBanner)
            return bannerNotifications.size > 0
        return blockingNotifications.size > 0
    }
    //endregion

    //region Lifecycle Events
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        // Moving the process to the background cancels the pending refresh.
        stopRefresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        startRefresh()
    }
    //endregion

    //region Otto Event Listeners
    @Subscribe
    fun onLoginEvent(ev: LoginEvent) {
        // Read records load before startRefresh so that the first fetch filters against them.
        this.readRecords = ServiceLocator.getInstance().require(IDatabaseService::class.java).getReadBroadcasts()
        startRefresh()
    }

    @Subscribe
    fun onLogoutEvent(ev: LogoutEvent) {
        stopRefresh()

        // Cached lists and read records are emptied so that nothing carries over to the next user.
        bannerNotifications.clear()
        blockingNotifications.clear()
        readRecords.clear()

        lastFetchTime = null
        // Makes the next getBroadcasts fetch and treats its result as the first.
        needsFullFetch = true
    }

    // using default refresh period
    constructor() : this(null, 60000L)

    //endregion
    inner class RealNetworkAbstraction : INetworkAbstraction {
        // Each call starts a new request through Broadcasts().get().
        override fun fetch(): Task<Broadcasts> {
            return Broadcasts().get()
        }
    }
}
