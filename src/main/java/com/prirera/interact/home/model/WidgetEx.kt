/*
 * Wraps a Widget, copying its fields onto itself, and loads that widget's entries into the
 * observable items list. populateItems picks a loader by widget type, and each success handler
 * hands its entries to replaceItems, which publishes them and completes the pending
 * TaskCompletionSource with their count. Failures, missing lists and unsupported types complete
 * the same source with zero, so a returned task can finish without items.
 */
package com.prirera.interact.home.model

import androidx.lifecycle.MutableLiveData
import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.enums.WidgetType
import com.prirera.interact.events.TimelineWidgetRefreshEvent
import com.prirera.interact.extensions.hasSameElementsInOrder
import com.prirera.interact.extensions.toWidgetType
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.models.Content
import com.prirera.interact.models.ContentItem
import com.prirera.interact.models.MandatoryItem
import com.prirera.interact.models.Timeline
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.models.Widget
import com.squareup.otto.Bus

open class WidgetEx(val widget: Widget) : Widget() {

    init {
        // Copies the wrapped widget's fields so this object can stand in for it; the original
        // stays reachable as widget.
        this.setId(widget.getId())
        this.setTitle(widget.getTitle())
        this.type = widget.type
        this.layout = widget.layout
        this.setDataUrl(widget.getDataUrl())
        this.setPosition(widget.getPosition())
    }

    /**
     * Source for the current or last load; null until populateItems first runs.
     */
    private var contentTcs: TaskCompletionSource<Int>? = null
    private val pageSize = 10
    /**
     * replaceItems always publishes this same instance, refilling it in place.
     */
    private val itemList = ArrayList<IWidgetItem>()

    val items = MutableLiveData<ArrayList<IWidgetItem>>()

    /**
     * Formats the viewAll string with the widget title, passed through StringHelper.valueOrBackup
     * with the content string as backup.
     */
    val viewAllText: String
        get() {
            return ServiceLocator.instance.require(IContextService::class.java).let {
                it.getString(
                    R.string.viewAll,
                    StringHelper.valueOrBackup(
                        this.getTitle(),
                        it.getString(R.string.content)
                    )
                )
            }
        }

    /**
     * Returns the matching entry's position, or -1 if none matches; items must already hold a
     * list, since its value is dereferenced with !!. Timeline widgets cast entries to
     * TimelineItem, all others to ContentItem.
     */
    fun indexOfItem(id: String): Int {
        when (widget.toWidgetType()) {
            WidgetType.mobile_timeline -> {
                var i = 0
                for (item in this.items.value!!) {
                    val timelineItem = item as TimelineItem?
                    if (timelineItem!!.id == id) {
                        return i
                    }
                    i++
                }
            }
            else -> {
                var i = 0
                for (item in this.items.value!!) {
                    val contentItem = item as ContentItem?
                    if (contentItem!!.id == id) {
                        return i
                    }
                    i++
                }
            }
        }

        return -1
    }

    open fun populateItems(broadcastOnSuccess: Boolean = true) : Task<Int> {

        fun onMandatorySuccess(task: Task<*>) {

            val mandatoryItems = task.result as List<MandatoryItem>
            replaceItems(MandatoryItem.toContentItems(mandatoryItems))
        }

        fun onTimelineSuccess(task: Task<*>) {
            // A previous list exists only after an earlier load, so the first load never posts a
            // refresh event.
            val currentList = items.value
            val newList = (task.result as Timeline).result?.items
            if (currentList != null) {
                if (!newList.hasSameElementsInOrder(currentList) && broadcastOnSuccess) {
                    ServiceLocator.instance.require(Bus::class.java).post(TimelineWidgetRefreshEvent(TimelineWidgetRefreshEvent.Sender.HomepageWidget))
                }
            }
            if (newList != null) {
                replaceItems(newList)
            } else {
                // With no entry list the shown items are kept and the task reports zero.
                contentTcs?.setResult(0)
            }
        }

        fun onContentSuccess(task: Task<*>) {
            val settings = (task.result as Content?)!!.settings
            // A limit of 0 falls back to pageSize, then the result is capped at the number
            // returned: limit 0 with 25 entries keeps the first 10, limit 30 with 12 entries keeps
            // all 12.
            val siteViewItemLimit =
                if (settings!!.siteViewItemLimit != 0) settings!!.siteViewItemLimit else pageSize
            val mappedItemCount = (task.result as Content).result?.items?.size ?: 0
            val pageLimit = siteViewItemLimit.coerceAtMost(mappedItemCount)
            val items = (task.result as Content).result?.items
            if (items != null) {
                replaceItems(items.subList(0, pageLimit))
            } else {
                contentTcs?.setResult(0)
            }
        }

        // A new request starts only when there is no earlier source or its task is completed.
        // Otherwise callers get the existing task, so repeated calls share one request.
        if (contentTcs == null || contentTcs!!.task.isCompleted) {

            contentTcs = TaskCompletionSource()

            // Types other than timeline, mandatory reads and content have no loader and complete
            // at once with zero.
            when (toWidgetType()) {
                WidgetType.mobile_timeline -> {
                    // onSuccess runs the handler only after a successful request; continueWith
                    // runs either way, and handleRequestError acts only on a fault, including one
                    // thrown by the handler.
                    Timeline().get(getId()!!).onSuccess { onTimelineSuccess(it) }
                        .continueWith { handleRequestError(it) }
                }
                WidgetType.mandatoryreads -> {
                    MandatoryItem().get().onSuccess { onMandatorySuccess(it) }
                        .continueWith { handleRequestError(it) }
                }
                WidgetType.mobile_content -> {
                    Content()
                        .get(getId()!!)
                        .onSuccess { onContentSuccess(it) }
                        .continueWith { handleRequestError(it) }
                }
                else->{ contentTcs!!.setResult(0) }
            }
        }

        return contentTcs!!.task
    }

    // Completes the pending request with no items when it failed.
    private fun handleRequestError(task: Task<*>): Any? {
        if (task.isFaulted) {
            // Bolts throws when setResult is called on a completed source, so a source already
            // completed is left alone.
            if (!contentTcs!!.task.isCompleted) {
                // Any failure reports zero items, so the callers that count the widgets finish
                // loading.
                contentTcs!!.setResult(0)
            }
        }

        return null
    }

    /**
     * Available to subclasses; the count it sets is the result every caller of populateItems
     * receives.
     */
    protected fun replaceItems(newItems: List<IWidgetItem>) {
        itemList.clear()
        itemList.addAll(newItems)
        this.items.value = itemList
        this.contentTcs?.setResult(itemList.count())
    }
}
