/*
 * Hosts the banner broadcasts RecyclerView and keeps it in step with the broadcasts service. On
 * attach it collapses itself, requests broadcasts and registers on the event bus. Both the async
 * load and bus events feed updateBannerBroadcasts, which rebuilds the adapter only when the set of
 * banners changes and then shows or collapses the view. The list it owns is shared by reference
 * with the current adapter, so row taps resolve broadcast ids from it. Registration on attach is
 * paired with unregistration on detach.
 */
package com.prirera.interact.broadcasts.bannerbroadcasts

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import bolts.Task
import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.IBroadcastsService
import com.prirera.interact.broadcasts.blockingnotifications.model.BannerNotifications
import com.prirera.interact.broadcasts.blockingnotifications.model.Broadcasts
import com.prirera.interact.broadcasts.events.BroadcastsChangedEvent
import com.prirera.interact.databinding.ViewBannerBroadcastsBinding
import com.prirera.interact.extensions.hasSameElements
import com.prirera.interact.helpers.ViewHelper
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class BannerBroadcastsViewImpl(context: Context, attributes: AttributeSet?) :
    LinearLayout(context, attributes),
    BannerBroadcastsView {

    /**
     * This list is owned here and handed to each adapter by reference; updates clear and refill it
     * in place.
     */
    val bannerBroadcastList: ArrayList<BannerNotifications> = ArrayList()
    /**
     * Inflation into this layout happens on first access, which is the setBannerVisibility call in
     * onAttachedToWindow.
     */
    private val bindingLazy = lazy { ViewBannerBroadcastsBinding.inflate(LayoutInflater.from(context), this, true) }
    private val binding: ViewBannerBroadcastsBinding
        get() = bindingLazy.value

    private var adapter: BannerBroadcastsAdapter = BannerBroadcastsAdapter(bannerBroadcastList)

    private fun handleAdapterOnItemClick() {
        val broadcastsService = ServiceLocator.getInstance().require(IBroadcastsService::class.java)
        adapter.setClickListener(object : BannerBroadcastsAdapter.ClickListener() {
            override fun onDismissClick(position: Int, v: View?) {
                broadcastsService.dismissBanner(bannerBroadcastList[position].broadcastId)
            }

            override fun onUrlClick(position: Int, v: View?, urlString: String) {
                // The read-more tap is routed to the acknowledge activity by broadcast id, with
                // true as the second argument.
                broadcastsService.openAcknowledgeActivity(bannerBroadcastList[position].broadcastId, true)
            }
        })
    }

    private fun setupRecyclerView(mLayoutManager: LinearLayoutManager) {
        // The list starts hidden; updateBannerBroadcasts sets its visibility right after this
        // runs.
        binding.broadcastsRecyclerView.visibility = View.INVISIBLE
        binding.broadcastsRecyclerView.layoutManager = mLayoutManager
        binding.broadcastsRecyclerView.itemAnimator = DefaultItemAnimator()
        binding.broadcastsRecyclerView.adapter = adapter
        binding.broadcastsRecyclerView.isNestedScrollingEnabled = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Collapses the view before any data arrives, so an empty strip takes no height.
        setBannerVisibility(visible = false)
        ServiceLocator.getInstance()
            .require(IBroadcastsService::class.java)
            .getBroadcasts(false)
            .onSuccess { task -> onBroadcastsLoaded(task) }

        ServiceLocator.getInstance().require(Bus::class.java).run {
            register(this@BannerBroadcastsViewImpl)
        }

        // Applies grid padding for the current configuration at attach time, since the override
        // otherwise runs only when the configuration changes.
        onConfigurationChanged(context.resources.configuration)
    }

    @Subscribe
    fun onBroadcastUpdate(ev: BroadcastsChangedEvent.BannerBroadcastsChangedEvent) {
        updateBannerBroadcasts(ev.notifications)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        ViewHelper.applyGridPadding(resources, binding.broadcastsRecyclerView, newConfig)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    private fun onBroadcastsLoaded(task: Task<*>) {
        // The cast assumes the service task resolves to Broadcasts; onSuccess calls this only when
        // the task completed without fault or cancellation.
        val broadcasts = task.result as Broadcasts
        updateBannerBroadcasts(broadcasts.bannerNotifications)
    }

    fun updateBannerBroadcasts(bannerNotifications: List<BannerNotifications>) {
        // Rebuild the list only when the set of banners (ordered by id) has changed
        if (!bannerNotifications.sortedBy { it.id }.hasSameElements(bannerBroadcastList.sortedBy { it.id })) {
            bannerBroadcastList.clear()
            bannerBroadcastList.addAll(bannerNotifications)

            // A fresh adapter and layout manager are installed on each change, so the click
            // listener has to be attached again below.
            adapter = BannerBroadcastsAdapter(bannerBroadcastList)
            val mLayoutManager = LinearLayoutManager(context)
            setupRecyclerView(mLayoutManager)
            handleAdapterOnItemClick()
        }
        // This runs whether or not the list was rebuilt; for example, an event with the same ids
        // still re-shows a non-empty strip, and an empty list collapses it.
        setBannerVisibility(visible = !bannerNotifications.isEmpty())
    }

    fun setBannerVisibility(visible: Boolean) {
        if (visible) {
            layoutParams.height = LayoutParams.WRAP_CONTENT
            binding.broadcastsRecyclerView.visibility = View.VISIBLE
        } else {
            // Height 0 collapses the whole view so it reserves no space, whereas INVISIBLE alone
            // would keep the recycler's height.
            layoutParams.height = 0
            binding.broadcastsRecyclerView.visibility = View.INVISIBLE
        }
    }
}
