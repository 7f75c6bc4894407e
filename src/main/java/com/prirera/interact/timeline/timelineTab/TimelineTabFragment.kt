/*
 * Hosts the timeline tab. It loads the default widget asynchronously, and only once that widget is
 * known does it build an ExtendedTimelineViewImpl, bind it to a new ExtendedTimelinePresenter and
 * add it to the fragment's root layout. Content is created either when the widget arrives while
 * the fragment is resumed or when an InitialTabLoadedEvent arrives on the Otto bus. The fragment
 * stays registered on that bus from onViewCreated until onDestroyView, and it refreshes its
 * timeline one second after another sender posts a refresh event.
 */
package com.prirera.interact.timeline.timelineTab

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentEmptyRootBinding
import com.prirera.interact.events.InitialTabLoadedEvent
import com.prirera.interact.events.TimelineWidgetRefreshEvent
import com.prirera.interact.fragments.BaseFragment
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.Widget
import com.prirera.interact.timeline.extendedTimeline.presenter.ExtendedTimelinePresenter
import com.prirera.interact.timeline.extendedTimeline.viewimpls.ExtendedTimelineViewImpl
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class TimelineTabFragment : BaseFragment<ExtendedTimelineViewImpl>() {

    private val binding by lazy { FragmentEmptyRootBinding.inflate(layoutInflater) }

    private var widget: Widget? = null
    private var presenter: ExtendedTimelinePresenter? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        getContent()?.applyConfiguration(newConfig)
    }

    override fun initContent() {
        // Skips creation until the widget has loaded; a later call from the load callback or from
        // the bus event then builds the content.
        if (widget != null) {
            super.initContent()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
        presenter?.unregisterBus()
    }

    override fun createContent(firstLoadingFragment: Boolean, context: Context): ExtendedTimelineViewImpl {
        // Creation needs a loaded widget and may happen only once, so an existing content view
        // also throws.
        if (widget == null || getContent() != null) {
            throw Error("Developer Error: Unexpected Widget type")
        }

        //  Setup view
        val timelineContent = ExtendedTimelineViewImpl(context, true)
        binding.layout.addView(timelineContent)

        //  Setup presenter
        presenter?.bindView(timelineContent)
        // The presenter can still be null here if the activity was missing when the widget
        // finished loading.
        timelineContent.presenter = presenter

        //  Assign widget to the presenter
        presenter?.setWidget(widget!!)
        // Applies the current configuration at creation time, since onConfigurationChanged only
        // covers later changes.
        timelineContent.applyConfiguration(context.applicationContext.resources.configuration)

        // Assign the created timeline content
        setContent(timelineContent)
        return getContent()!!
    }

    override fun getSearchQuery(): String = "Timeline"
    override fun createViewBinding(): FragmentEmptyRootBinding = binding

    override fun scrollToTop() {
        getContent()?.scrollToTop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load widget details for the timeline tab
        ServiceLocator.getInstance().require(IWidgetService::class.java).loadDefaultWidget().onSuccess {
            if (it.result != null) {
                widget = it.result as Widget
                // The presenter needs the activity, so none is created if the fragment was
                // detached when the load finished.
                if (activity != null) {
                    presenter = ExtendedTimelinePresenter(activity!!, TimelineWidgetRefreshEvent.Sender.TimelineTab)
                }

                if (isResumed) {
                    initContent()
                }
            }
        }

        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    @Subscribe
    fun onInitialTabLoaded(event: InitialTabLoadedEvent) {
        initContent()
    }

    @Subscribe
    fun onPostRefresh(event: TimelineWidgetRefreshEvent) {
        // Events that this tab sent itself are ignored, so its own refresh does not loop back into
        // another one.
        if (event.sender != TimelineWidgetRefreshEvent.Sender.TimelineTab) {
            //  Refresh after one second
            getContent()?.postDelayed({ refreshTimeline() }, 1000)
        }
    }

    //region Utils

    private fun refreshTimeline() {
        presenter?.refresh(false)
    }

    //endregion
}
