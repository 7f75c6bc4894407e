package com.prirera.interact.services

import bolts.Continuation
import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.extensions.filterTimelineWidgets
import com.prirera.interact.extensions.isPending
import com.prirera.interact.helpers.ContinueWithSuccess
import com.prirera.interact.home.model.WidgetEx
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.MobileSettings
import com.prirera.interact.models.Widget
import com.prirera.interact.models.Widgets
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

/**
 * The [WidgetService] provides the needed APIs to load the timeline tab
 * and application widgets. If the widgets are not cached yet,
 * it will try to fetch them on the first load call.
 */
class WidgetService : IWidgetService {

    /// All widgets that the app has
    private var widgets: List<Widget>? = null

    /// Timeline tab single timeline tab widget. This is the first of the filtered timeline widgets.
    private var timelineTabWidget: Widget? = null

    /// The pending fetch request to fetch widgets
    private var widgetTcs: TaskCompletionSource<List<Widget>>? = null

    /// Cached mobile settings
    private var cachedMobileSettings: MobileSettings? = null

    /// Pending fetch settings task completion source
    private var settingsTcs: TaskCompletionSource<MobileSettings>? = null

    /// Holds the dismissed widget ids
    private val dismissedWidgetIds : ArrayList<String>

    /// Pending task completion source to fetch the timeline tab widget
    private var timelineTcs: TaskCompletionSource<Widget>? = null

    init {
        dismissedWidgetIds = arrayListOf<String>()
        // Registering on the bus is what delivers LogoutEvent to onLogOut.
        ServiceLocator.getInstance().require<Bus>(Bus::class.java).register(this)
    }

    /**
     * Clears every cache and cancels unfinished fetches, so a logged-out session cannot feed
     * results to the next one.
     */
    @Subscribe
    fun onLogOut(logoutEvent : LogoutEvent) {
        cachedMobileSettings = null
        settingsTcs?.let {
            if (!it.task.isCompleted) {
                it.setCancelled()
            }
        }

        widgets = null
        widgetTcs?.let {
            if (!it.task.isCompleted) {
                it.setCancelled()
            }
        }

        timelineTabWidget = null
        timelineTcs?.let {
            if (!it.task.isCompleted) {
                it.setCancelled()
            }
        }
        // Only timelineTcs is nulled. loadDefaultWidget treats any completed timelineTcs as "no
        // widget" and would otherwise never fetch again.
        timelineTcs = null

        dismissedWidgetIds.clear()
    }

    override fun getWidget(id: String): Widget? {
        return widgets?.find { w -> w.getId() == id }
    }

    override fun mapToWidgetEx(w: Widget): WidgetEx {
        return WidgetEx(w)
    }

    override fun loadDefaultWidget(): Task<Widget> {

        timelineTabWidget?.let {
            return Task.forResult(it)
        }

        // A completed source with no cached widget means the last attempt failed or found nothing.
        // It answers null without refetching until logout.
        if (timelineTcs != null) {
            if (timelineTcs!!.task.isCompleted) {
                return Task.forResult(null)
            } else if (timelineTcs.isPending) {
                return timelineTcs!!.task
            }
        }

        timelineTcs = TaskCompletionSource<Widget>()
        val tcs = timelineTcs

        val msTask: Task<MobileSettings> = loadMobileSettings()
        msTask
            .continueWithTask<Widgets> { fetchTimelineTabWidgets(msTask.result) }
            .continueWith<Unit> { it -> if (timelineTcs === tcs) completeTimelineWidget(it) }

        return timelineTcs!!.task
    }

    /**
     * On any fetch result as long as it is not null or does not have error or cancel
     *  it will set the timelineTabWidget and complete the tcs
     */
    private fun completeTimelineWidget(task: Task<Widgets>) {
        // Faults and cancels become a null result, so the task from loadDefaultWidget never
        // faults.
        if (task.isFaulted || task.isCancelled) {
            timelineTcs!!.setResult(null)
            return
        }

        // Only the first filtered widget is kept as the timeline tab.
        var timelineTabWidgets = task.result?.widgets?.let { it.filterTimelineWidgets() } ?: null
        if (timelineTabWidgets.isNullOrEmpty()) {
            timelineTcs!!.setResult(null)
        } else {
            this.timelineTabWidget = timelineTabWidgets.first()
            timelineTcs!!.setResult(this.timelineTabWidget)
        }
    }

    override fun hasWidget(id: String): Boolean {
        return dismissedWidgetIds.contains(id)
    }

    override fun removeWidget(id: String) {
        dismissedWidgetIds.remove(id)
    }

    /**
     * Sets widgets to null so that the service is forced to fetch the widgets
     * from the backend the next time [loadWidgets] is called.
     */
    override fun refreshWidgets() {
        widgets = null
    }

    /**
     * Checks if the home page widget list is already cached. Else user [fetchWidgets].
     */
    override fun loadWidgets(): Task<List<Widget>> {
        // Callers get a copy, so changing the returned list cannot change the cache.
        return widgets?.let { Task.forResult<List<Widget>>(ArrayList<Widget>(it)) } ?: fetchWidgets()
    }

    /**
     * The single entry point to begin with the fetch widget request.
     * When the first call to load widgets is called without a task begin
     * the widget task completion source will be created and the fetch request
     * started. Else, as long as the fetch task was not completed it will return.
     */
    private fun fetchWidgets(): Task<List<Widget>> {

        // Concurrent callers share one in-flight request rather than starting another.
        widgetTcs?.let {
            if (!it.task.isCompleted) {
                return it.task
            }
        }

        if (widgetTcs == null || widgetTcs!!.task.isCompleted) {
            widgetTcs = TaskCompletionSource<List<Widget>>()
            requestWidgets()
        }

        return widgetTcs!!.task
    }

    /**
     * This method will continue each task and it will look like the following
     *  load mobiles settings -> Fetch widgets -> on complete with either error or cancel
     *  it will set the task completion source the error or cancel.
     *  When the task finishes successfully, it will set the list.
     */
    private fun requestWidgets() {
        val tcs = widgetTcs
        loadMobileSettings()
            .continueWithTask { task -> fetchHomePageWidgets(task.result) }
            .continueWith { task -> if (widgetTcs === tcs && tcs?.task?.isCompleted == false) onWidgetsLoaded(task) }
    }

    private fun onWidgetsLoaded(task: Task<Widgets>) {
        // On failure widgets stays null, so the next loadWidgets retries the fetch.
        if (task.isFaulted || task.isCancelled) {
            if (task.isFaulted) {
                widgetTcs!!.setError(task.error)
            } else {
                widgetTcs!!.setCancelled()
            }
            return
        }
        widgets = task.result.widgets
        widgetTcs!!.setResult(ArrayList<Widget>(widgets!!))
    }

    override fun loadMobileSettings(): Task<MobileSettings> {

        cachedMobileSettings?.let {
            return Task.forResult(it)
        }

        // A completed source is replaced, so a finished but failed fetch is retried. An unfinished
        // one is shared.
        if (settingsTcs == null || settingsTcs!!.task.isCompleted) {
            settingsTcs = TaskCompletionSource<MobileSettings>()
            val settingsTask = MobileSettings().get()
            settingsTcs?.let {
                val onSettings: Continuation<MobileSettings, Unit> = ContinueWithSuccess(it) { settings ->
                    cachedMobileSettings = settings
                    settings
                }
                settingsTask.continueWith<Unit> { t ->
                    if (settingsTcs === it && !it.task.isCompleted) {
                        onSettings.then(t)
                    }
                }
            }
        }

        return settingsTcs!!.task
    }

    /**
     * Adds the selected widget id to the dismissed widget ids if it is not null.
     */
    override fun setSelectedWidget(id: String?) {
        id?.let {
            // Duplicates are kept. ArrayList.remove drops one occurrence, so adding an id twice
            // needs two removeWidget calls before hasWidget turns false.
            dismissedWidgetIds.add(id)
        }
    }

    private fun fetchHomePageWidgets(ms: MobileSettings): Task<Widgets> {
        return Widgets().get(ms.homePageId.toString())
    }

    private fun fetchTimelineTabWidgets(ms: MobileSettings): Task<Widgets> {
        // A negative id or a hidden tab yields a null result, which completeTimelineWidget turns
        // into a null widget.
        return if (ms.timelineTabHomepageId >= 0 && ms.showTimelineTab) {
            Widgets().get(ms.timelineTabHomepageId.toString())
        } else {
            Task.forResult(null)
        }
    }

    companion object
}
