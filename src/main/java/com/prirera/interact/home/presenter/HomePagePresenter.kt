/*
 * Drives the home page: it loads the widget list, keeps it as WidgetEx objects in widgetList, and
 * tells the view when every widget has reported its item count. A fetch puts a mandatoryreads
 * widget first if none is present. It then populates the first two widgets together, and after
 * those report, starts the rest one by one. Each report goes through onWidgetCountLoaded, which
 * shares loadedCount, hasItems and loaded. Event handlers patch items inside already loaded
 * widgets, and refresh resets the counter before fetching again.
 */
package com.prirera.interact.home.presenter

import android.content.res.Configuration

import bolts.Task

import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.IBroadcastsService
import com.prirera.interact.enums.WidgetLayoutType
import com.prirera.interact.enums.WidgetType
import com.prirera.interact.events.BlogPostItemChangedEvent
import com.prirera.interact.events.TimelineItemChangedEvent
import com.prirera.interact.events.TimelineItemDeletedEvent
import com.prirera.interact.extensions.toWidgetType
import com.prirera.interact.home.interfaces.IHomePagePresenter
import com.prirera.interact.home.interfaces.IHomePageView
import com.prirera.interact.home.model.WidgetEx
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.ContentItem
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.models.Widget
import com.prirera.interact.mvp.BaseTabPresenter

import java.util.Locale

class HomePagePresenter : BaseTabPresenter<IHomePageView>(), IHomePagePresenter {
    /**
     * Number of count reports in the current load round, compared with widgetList.size to detect
     * completion.
     */
    private var loadedCount: Int = 0
    /**
     * Set to true once any widget reports more than zero items, and only ever set to true in this
     * class.
     */
    private var hasItems: Boolean = false
    /**
     * Becomes true when a load round completes; until then a fetch shows the activity indicator
     * and refresh stops refreshing right away.
     */
    private var loaded: Boolean = false

    private val widgetService: IWidgetService = ServiceLocator.getInstance().require(IWidgetService::class.java)
    private val broadcastsService: IBroadcastsService = ServiceLocator.getInstance().require(IBroadcastsService::class.java)
    private val tenantService: ITenantInformationService = ServiceLocator.getInstance().require(ITenantInformationService::class.java)
    private val widgetList: MutableList<WidgetEx> = ArrayList()
    private val showActivity: Boolean = true

    override val widgets: MutableList<WidgetEx>
        get() = widgetList

    fun configurationChanged(newConfig: Configuration) {
        view?.onConfigurationChanged(newConfig)
    }

    override fun attachView(view: IHomePageView) {
        super.attachView(view)

        view.setBroadcastsVisibility(false)
        // firstRun true appends the fetched widgets instead of reusing existing WidgetEx
        // instances.
        fetchWidgets(true)
    }

    private fun hasMandatoryReads(widgets: List<Widget>): Boolean {
        // valueOf throws if the lowercased type names no WidgetType constant, which faults the
        // surrounding load task.
        return widgets.any { WidgetType.valueOf(it.type.lowercase(Locale.ENGLISH)) == WidgetType.mandatoryreads }
    }

    private fun onWidgetCountLoaded(widgetCount: Int?) {
        // Example: with 5 widgets, onCountsLoaded brings the count to 2, and the fifth report
        // overall makes 5 == 5 and updates the view. A null count throws at the !! below.
        loadedCount += 1

        hasItems = (widgetCount!! > 0) or hasItems
        val finishedLoading = widgetList.size == loadedCount

        if (finishedLoading) {
            loaded = true

            view?.apply {
                if (showActivity) {
                    setActivityIndicatorVisible(false)
                }

                setBroadcastsVisibility(true)

                if (!hasItems) {
                    setNoWidgetsVisible(true)
                }

                showWidgets()
                stopRefreshing()
            }
        }
    }

    fun onBlogPostItemChanged(e: BlogPostItemChangedEvent) {
        // Blog widgets are found by exact title, and only like and comment counts are copied onto
        // the existing ContentItem.
        var blogWidgets = widgetList.filter({ it.getTitle() == "Latest Blogs" })
        for (blogPostsWidget in blogWidgets) {
            val i = blogPostsWidget.indexOfItem(e.item.id)

            if (i >= 0) {
                (blogPostsWidget.items.value!![i] as ContentItem).likeCount = e.item.likeCount
                (blogPostsWidget.items.value!![i] as ContentItem).commentCount = e.item.commentCount
            }
        }
    }

    fun onTimelineItemChanged(e: TimelineItemChangedEvent) {
        var timelineWidgets = widgetList.filter({ it.toWidgetType() == WidgetType.mobile_timeline })

        for (timelineWidget in timelineWidgets) {
            val i =  timelineWidget.indexOfItem(e.item.id)

            if (i >= 0) {
                // Replaces the whole item at the same index, so the widget keeps its position and
                // size.
                timelineWidget.items.value!![i] = e.item
            }
        }
    }

    fun onTimelineItemDeleted(e: TimelineItemDeletedEvent) {
        var timelineWidgets = widgetList.filter({ it.toWidgetType() == WidgetType.mobile_timeline })

        for (timelineWidget in timelineWidgets) {
            val widgetId = timelineWidget.getId()
            // Removal applies only to widgets with a non-null id that widgetService.hasWidget
            // reports as absent, and only when the event is a duplicate of the stored item.
            if (widgetId != null && !widgetService.hasWidget(widgetId)) {
                val i = timelineWidget.indexOfItem(e.item.id)

                if (i >= 0 && e.isDuplicateOf(timelineWidget.items.value!![i] as TimelineItem)) {
                    timelineWidget.items.value!!.removeAt(i)
                }
            }
        }
    }

    private fun replaceWidgets(newWidgets: List<Widget>) {
        // Snapshot taken before clearing so that a widget matching by Widget.isSame keeps its
        // existing WidgetEx and loaded items. The new order follows newWidgets.
        val oldWidgetList = ArrayList(widgetList)

        widgetList.clear()

        for (widget in newWidgets) {
            val existingWidget = oldWidgetList.filter({ Widget.isSame(it, widget) }).firstOrNull()

            if (existingWidget != null) {
                widgetList.add(existingWidget)
            } else {
                widgetList.add(widgetService.mapToWidgetEx(widget))
            }
        }
    }

    private fun addWidgets(newWidgets: List<Widget>) {
        // Appends without clearing; used on the first run.
        newWidgets.mapTo(widgetList) { widgetService.mapToWidgetEx(it) }
    }

    private fun fetchWidgets(firstRun: Boolean) {
        if (!loaded) {
            view?.setActivityIndicatorVisible(true, withText = true)
        }

        val countTasks = ArrayList<Task<Int>>()

        widgetService.loadWidgets().onSuccessTask {
            @Suppress("UNCHECKED_CAST")
            val widgets = it.result as ArrayList<Widget>

            if (!hasMandatoryReads(widgets)) {
                // A synthetic widget at index 0, so widgets is never empty and widgetList[0] below
                // exists.
                val mandatoryReadsWidget = Widget()
                mandatoryReadsWidget.type = WidgetType.mandatoryreads.toString()
                mandatoryReadsWidget.layout = WidgetLayoutType.horizontalScroll.toString()
                widgets.add(0, mandatoryReadsWidget)
            }

            val tenantInfo = tenantService.getTenantInfo()

            if (tenantInfo != null) {
                for (widget in widgets) {
                    // Every widget gets the tenant's default title color, or 0 when colors or that
                    // value are absent.
                    widget.setPosition(tenantInfo.tenantColors?.defaultTitleColor ?: 0)
                }
            }

            if (firstRun) {
                addWidgets(widgets)
            } else {
                replaceWidgets(widgets)
            }

            // Analytics logging runs on its own and is not part of countTasks.
            widgetService.loadMobileSettings().onSuccess {
                ServiceLocator.getInstance().require(IAnalyticsService::class.java).logHomepageLoaded(it.result.homePageId.toString())
            }

            // Only the first two widgets are populated here, in parallel. The rest wait for
            // loadRemaining.
            countTasks.add(widgetList[0].populateItems())

            if (widgetList.size > 1) {
                countTasks.add(widgetList[1].populateItems())
            }

            Task.whenAll(countTasks)
        }.continueWithTask<Any> {
            if (it.isCancelled) {
                fetchWidgets(firstRun)
            } else if (it.isFaulted) {
                if (!hasItems) {
                    view?.setNoWidgetsVisible(true)
                }

                view?.setActivityIndicatorVisible(false)
            } else {
                Task.whenAllResult(countTasks).continueWithTask {
                    onCountsLoaded(it)
                }.continueWith {
                    loadRemaining<Int>()
                }
            }
            // The continuation yields null, since callers don't use the result.
            null
        }
    }

    /**
     * result[0] and result[1] match countTasks order, which is widgetList[0] and widgetList[1].
     */
    private fun onCountsLoaded(listTask: Task<List<Int>>): Task<Int> {
        onWidgetCountLoaded(listTask.result[0])

        if (widgetList.size > 1) {
            onWidgetCountLoaded(listTask.result[1])
        }

        // A placeholder value, so the next continueWith can run loadRemaining.
        return Task.forResult(0)
    }

    // Widgets after the first two load their counts one by one
    private fun <TContinuationResult> loadRemaining(): TContinuationResult? {
        // Starts at 2 because indices 0 and 1 were counted through onCountsLoaded.
        var i = 2
        // The size is read once, so the loop covers the list as it stood when it began.
        val count = widgetList.size

        while (i < count) {
            val widget = widgetList[i]
            val countTask = widget.populateItems()

            // continueWith runs whatever the outcome, so each widget adds one report toward
            // loadedCount.
            countTask.continueWith {
                onWidgetCountLoaded(countTask.result)
                null
            }

            i += 1
        }

        // Always null; the type parameter only lets the call stand as a continuation result.
        return null
    }

    fun refreshWidgetType(widgetType: WidgetType) {
        for (widget in widgetList.filter { it.toWidgetType() == widgetType }) {
            val position = widgetList.indexOf(widget)

            // Reloads only the matching widgets and redraws each one on success. The final
            // continueWith ends the chain regardless of failure.
            widget.populateItems(false)
                .onSuccess { view?.showWidget(widget) }
                .continueWith { _ -> }
        }
    }

    fun refresh() {
        // Starts a new counting round and hides the empty state before reloading.
        loadedCount = 0
        view?.setNoWidgetsVisible(false)

        // If the first load never completed, the refresh indicator stops here. Otherwise
        // onWidgetCountLoaded stops it once all counts arrive.
        if (!loaded) {
            view?.stopRefreshing()
        }

        widgetService.refreshWidgets()
        // firstRun false makes the fetch go through replaceWidgets, reusing matching WidgetEx
        // instances.
        fetchWidgets(false)
    }
}
