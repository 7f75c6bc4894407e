/*
 * Presents a paged timeline for one widget. setWidget starts the PagingManager. Its onLoadPage
 * callback fetches a page through Timeline, using the date of the last loaded content item as the
 * cursor. onItemsChanged rebuilds the list, inserts day headings from ListHelper and hands it to
 * the adapter. The instance registers on the Otto bus when built, to get item-change events and
 * post widget refresh events, and unregisterBus releases that registration.
 */
package com.prirera.interact.timeline.extendedTimeline.presenter

import android.app.Activity
import android.content.res.Resources
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.TimelineItemChangedEvent
import com.prirera.interact.events.TimelineWidgetRefreshEvent
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.models.Timeline
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.models.Widget
import com.prirera.interact.models.timeline.TimelineHeaderItem
import com.prirera.interact.models.timeline.TimelineStubItem
import com.prirera.interact.mvp.BaseTabPresenter
import com.prirera.interact.timeline.extendedTimeline.adapter.ExtendedTimelineAdapter
import com.prirera.interact.timeline.extendedTimeline.helpers.ListHelper
import com.prirera.interact.timeline.extendedTimeline.interfaces.IExtendedTimelinePresenter
import com.prirera.interact.timeline.extendedTimeline.interfaces.IExtendedTimelineView
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ExtendedTimelinePresenter
(
    private val activity: Activity,
    private val sender: TimelineWidgetRefreshEvent.Sender,
    private val testDate: Date?) :
    BaseTabPresenter<IExtendedTimelineView>(),
    IExtendedTimelinePresenter,
    PagingManager.IPagingCallback<TimelineItem>
{
    //<editor-fold desc="Private members">
    private val adapter = ExtendedTimelineAdapter(activity, sender == TimelineWidgetRefreshEvent.Sender.TimelineTab)
    private val pageSize = 20
    private val listHelper: ListHelper = ListHelper()
    private val items: ArrayList<TimelineItem> = ArrayList()
    private val pagingManager: PagingManager<TimelineItem> = PagingManager(this, pageSize)
    // Stays -1 until the first page result arrives, so the first load never posts a widget refresh
    // event.
    var activeToken: Int = -1 // used to track when to refresh the widget for the timeline list
    private var widget: Widget? = null
    // Set by refresh and read when a page result arrives, to decide whether to post a widget
    // refresh event.
    private var pullRefresh: Boolean = false
    //</editor-fold desc="Private memebrs">

    //<editor-fold desc="Public">
    /** Contruct */
    constructor(activity: Activity, sender: TimelineWidgetRefreshEvent.Sender) : this(activity, sender, null)

    init {
        ServiceLocator
            .instance
            .require(Bus::class.java)
            .register(this)
    }

    /** Bind View */
    fun bindView(view: IExtendedTimelineView)
    {
        super.attachView(view)
        view.bindAdapter(adapter, pagingManager)
        adapter.infiniteScroll = true
    }

    // Drops heading and stub items and keeps the order; null entries are kept, so onItemsChanged
    // can put stubs in their place.
    fun <I : TimelineItem?> List<I>.filterContentItems(): List<I>
    {
        val itemList: MutableList<I> = ArrayList()
        for(item in this)
        {
            if(item !is TimelineHeaderItem && item !is TimelineStubItem)
            {
                itemList.add(item)
            }
        }

        return itemList
    }

    /** Items Changed */
    override fun onItemsChanged(newItems: List<TimelineItem?>) {
        // Headings and stubs are stripped first, so a list that already holds headings, as
        // onItemChanged passes, is rebuilt without duplicates.
        val contentItems = newItems.filterContentItems()
        this.items.clear()
        this.items.ensureCapacity(contentItems.size)

        // Copy the content items, with stub items in place of missing ones
        for((i, item) in contentItems.withIndex())
            // i always equals the current size, so this appends and keeps each item at its index
            // in contentItems, which the heading positions rely on.
            this.items.add(i, item ?: TimelineStubItem())

        val resources = activity.getResources()
        // Positions come from contentItems; ListHelper skips its nulls, but they still count as
        // positions, matching the stubs added above.
        addHeadingItems(contentItems, resources)


        adapter.setItems(this.items.toList())
        view?.setIsRefreshing(false)
    }

    /** Unregister Bus */
    fun unregisterBus() {
        ServiceLocator
            .instance
            .require(Bus::class.java)
            .unregister(this)
    }

    /** On Load Page */
    override fun onLoadPage(mgr: PagingManager<TimelineItem>, itemOffset: Int, pageSize: Int, token: Int) {
        // no widget yet: report an empty page
        if (widget == null)
            mgr.onPageResult(ArrayList(), itemOffset, -1, token)

        val contentItems = items.filterContentItems()
        var lastDate: String? = null
        // Offset 0 is the first page and has no cursor. A later page uses the date of the item
        // just before the offset, e.g. offset 20 reads contentItems[19].
        val hasItemToUseAsOffset = contentItems.count() >= itemOffset && itemOffset > 0
        if (hasItemToUseAsOffset) {
            lastDate = contentItems[itemOffset - 1].dateTimeOccurred
        }

        val lastDateIsRequired = itemOffset > 0
        // A later page with no usable date, because fewer items exist than the offset or the date
        // is empty, is reported as a page error.
        if (lastDateIsRequired && lastDate.isNullOrEmpty()) {
            mgr.onPageError(itemOffset, token) // failed to get timestamp from last item
            return
        }

        val id = widget?.getId() ?: return
        val taskSource = if (!lastDate.isNullOrEmpty()) {
            Timeline().get(id, pageSize.toString(), lastDate!!)
        }
        else {
            Timeline().get(id, pageSize.toString())
        }

        taskSource.continueWith {
            if (it.isFaulted) {
                view?.setIsRefreshing(false)
                mgr.onPageError(itemOffset, token)
            }
            else {
                if (pullRefresh &&
                    activeToken >= 0 &&
                    token != activeToken) {
                    // pull refresh brought a new token, refresh the widget
                    ServiceLocator
                        .instance
                        .require(Bus::class.java)
                        .post(TimelineWidgetRefreshEvent(sender))
                }
                activeToken = token
                // A missing result body counts as an empty page.
                mgr.onPageResult(it.result.result?.items ?: ArrayList(), itemOffset, -1, token)
            }
        }
    }

    override fun refresh(fromPullRefresh: Boolean) {
        // Without a widget the request is ignored and pullRefresh keeps its previous value.
        if (widget != null) {
            pullRefresh = fromPullRefresh
            pagingManager.refresh()
        }
    }

    fun setWidget(widget: Widget) {
        this.widget = widget
        pagingManager.loadInitialPage()
    }

    @Subscribe
    fun onItemChanged(event: TimelineItemChangedEvent) {
        // Matches by id, and each match is replaced at its first equal position. The whole list
        // then goes back through onItemsChanged, which strips and re-inserts the headings.
        val changedItems = items.filter {
            it.id.equals(event.item.id)
        }
        if (changedItems.isNotEmpty()) {
            changedItems.forEach {
                items.set(items.indexOf(it), event.item)
            }
            onItemsChanged(items.toMutableList())
        }
    }
    //</editor-fold desc="Public">

    //<editor-fold desc="Internal">
    private fun addHeadingItems(newItems: List<TimelineItem?>, res: Resources)
    {
        // testDate, when given, replaces the current time for working out the headings.
        val date = testDate ?: Calendar.getInstance().time

        val headings = listHelper.buildHeadings(newItems, date)

        // Today must be inserted first, because the yesterday and before-yesterday indexes already
        // count the headings ahead of them.
        if (headings.today >= 0)
            items.add(headings.today, TimelineHeaderItem(res.getString(R.string.heading_today)))

        if (headings.yesterday >= 0)
            items.add(headings.yesterday, TimelineHeaderItem(res.getString(R.string.heading_yesterday)))

        if (headings.beforeYesterday >= 0)
            items.add(headings.beforeYesterday, TimelineHeaderItem(res.getString(R.string.heading_before_yesterday)))
    }
    //</editor-fold desc="Internal">
}
