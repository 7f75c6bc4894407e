/*
 * Hosts the home page: it puts a HomePageViewImpl into the inflated empty root layout, wires that
 * view to a HomePagePresenter, and forwards bus events and lifecycle calls to the presenter. Two
 * pending flags hold widget reloads back until the fragment resumes: one is set when a mandatory
 * read is viewed while the fragment is started, the other when a timeline refresh arrives while it
 * is not resumed. Bus registration runs from onCreate to onDestroy, but the presenter only exists
 * after onViewCreated, so presenter-backed handlers and createContent depend on onViewCreated
 * having run. Swipe-to-refresh reloads the whole page.
 */
package com.prirera.interact.home

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentEmptyRootBinding
import com.prirera.interact.enums.WidgetType
import com.prirera.interact.events.BlogPostItemChangedEvent
import com.prirera.interact.events.ContentItemViewedEvent
import com.prirera.interact.events.InitialTabLoadedEvent
import com.prirera.interact.events.TimelineItemChangedEvent
import com.prirera.interact.events.TimelineItemDeletedEvent
import com.prirera.interact.events.TimelineWidgetRefreshEvent
import com.prirera.interact.fragments.BaseFragment
import com.prirera.interact.home.presenter.HomePagePresenter
import com.prirera.interact.home.views.HomePageViewImpl
import com.prirera.interact.lifecycleobservers.BusObserver
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class HomePageFragment : BaseFragment<HomePageViewImpl>() {
    /**
     * Delay of 1000 ms between a timeline event from another sender and the timeline refresh.
     */
    private val refreshDelayMillis = 1000L
    /**
     * Set by MandatoryReadViewedObserver, then read and cleared in onResume.
     */
    private var mandatoryReadsPending = false
    /**
     * Set when a timeline refresh is requested while the fragment is not resumed, then replayed
     * and cleared in onResume.
     */
    private var timelinePending = false

    private lateinit var presenter: HomePagePresenter
    /**
     * Kept as a Lazy so the layout inflates once, on first use by either createViewBinding or
     * createContent, and both share the same instance.
     */
    private val bindingLazy = lazy { FragmentEmptyRootBinding.inflate(layoutInflater) }
    private val binding by bindingLazy

    // Marks the mandatory reads widget for reloading when a mandatory read is viewed while this fragment is started
    private inner class MandatoryReadViewedObserver(private val owner: LifecycleOwner) : BusObserver() {
        @Subscribe
        @Suppress("unused")
        fun onContentItemViewed(event: ContentItemViewedEvent) {
            // Views are only counted while the fragment is STARTED or RESUMED, and the reload
            // waits for the next onResume.
            if (event.viewedItem.isMandatoryRead && (owner.lifecycle.currentState == Lifecycle.State.STARTED || owner.lifecycle.currentState == Lifecycle.State.RESUMED)) {
                mandatoryReadsPending = true
            }
        }
    }

    init {
        // Added at construction so the observer is attached before any lifecycle state change.
        lifecycle.addObserver(MandatoryReadViewedObserver(this))
    }

    private fun refreshPage() {
        presenter.refresh()
    }

    private fun refreshTimelineWidget() {
        // A refresh runs at once only while resumed; otherwise it is recorded, and repeated
        // requests collapse into one reload at onResume.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            presenter.refreshWidgetType(WidgetType.mobile_timeline)
        } else {
            timelinePending = true
        }
    }

    override fun getSearchQuery(): String = "Home"

    override fun createViewBinding(): FragmentEmptyRootBinding = binding

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.configurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment stays registered even without a view, so an event can arrive before
        // onViewCreated has assigned presenter.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    override fun scrollToTop() {
        getContent()?.scrollToTop()
    }


    override fun createContent(firstLoadingFragment: Boolean, localizedContext: Context): HomePageViewImpl {
        val homePageViewImpl = HomePageViewImpl(localizedContext, null)
        binding.layout.addView(homePageViewImpl)

        // The first-tab flag is given to the presenter before the view is attached, then the view
        // gets the same presenter back.
        presenter.setFirstTab(firstLoadingFragment)
        presenter.attachView(homePageViewImpl)

        homePageViewImpl.setPresenter(presenter)

        homePageViewImpl.binding.swipeRefresh.setOnRefreshListener {
            refreshPage()
        }

        return homePageViewImpl
    }


    override fun onResume() {
        super.onResume()

        // Each pending reload runs once and its flag is cleared, so a later resume with no new
        // events does nothing.
        if (mandatoryReadsPending) {
            presenter.refreshWidgetType(WidgetType.mandatoryreads)

            mandatoryReadsPending = false
        }

        if (timelinePending) {
            presenter.refreshWidgetType(WidgetType.mobile_timeline)

            timelinePending = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is made each time the view is created, replacing any earlier one.
        presenter = HomePagePresenter()
    }

    @Subscribe fun onLikeChanged(e: BlogPostItemChangedEvent) { presenter.onBlogPostItemChanged(e) }
    @Subscribe fun onLikeChanged(e: TimelineItemChangedEvent) { presenter.onTimelineItemChanged(e) }
    @Subscribe fun onPostDeleted(e: TimelineItemDeletedEvent) { presenter.onTimelineItemDeleted(e) }
    @Subscribe fun onInitialTabLoaded(event : InitialTabLoadedEvent) { initContent() }

    @Subscribe
    fun onPostedToTimeline(event: TimelineWidgetRefreshEvent) {
        // Events sent by the homepage widget itself are skipped, so its own post does not cause a
        // second timeline refresh.
        if (event.sender != TimelineWidgetRefreshEvent.Sender.HomepageWidget) {
            // Refresh the timeline widget after a short delay
            binding.layout.postDelayed({
                // If the fragment is not resumed when the delay ends, this only sets
                // timelinePending, and the refresh happens at the next onResume.
                refreshTimelineWidget()
            }, refreshDelayMillis)
        }
    }
}
