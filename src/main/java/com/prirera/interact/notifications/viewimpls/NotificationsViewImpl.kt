/*
 * Android layout that shows the notifications list for NotificationsPresenter. showNotifications
 * builds the adapter over the presenter's shared cell list, and the presenter then pushes redraws,
 * spinner state and the empty state through the NotificationsView methods. User actions go the
 * other way: swipe-to-refresh calls presenter.refresh and the floating button calls
 * presenter.markAllAsRead. setPresenter must be called before showNotifications, because
 * setupRecyclerView reads presenter.pageSize and the button handlers use the lateinit presenter.
 * While attached to a window, the view listens on the Otto bus and redraws when banner broadcasts
 * change.
 */
package com.prirera.interact.notifications.viewimpls

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.events.BroadcastsChangedEvent
import com.prirera.interact.databinding.FragmentNotificationBinding
import com.prirera.interact.helpers.EndlessRecyclerViewScrollListener
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.notifications.NotificationsAdapter
import com.prirera.interact.notifications.model.NotificationCellState
import com.prirera.interact.notifications.model.NotificationItem
import com.prirera.interact.notifications.presenter.NotificationsPresenter
import com.prirera.interact.notifications.views.NotificationsView
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class NotificationsViewImpl(context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes), NotificationsView {

    /**
     * Lazy, but first touched in init, so the layout is inflated into this LinearLayout while the
     * view is being built.
     */
    private val binding by lazy { FragmentNotificationBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Created only in showNotifications. refreshNotificationAt, refreshNotifications, getAdjustedPosition and
     * setAdapterOnItemClickListener fail before that.
     */
    private lateinit var adapter: NotificationsAdapter
    /**
     * Must be set through setPresenter before showNotifications runs or either button is used.
     */
    private lateinit var presenter: NotificationsPresenter

    init {
        binding.clearNotificationsFAB.setOnClickListener(this::onMarkAllClick)
    }

    fun setPresenter(presenter: NotificationsPresenter) {
        this.presenter = presenter
    }

    override fun showNotifications(notificationList: ArrayList<NotificationCellState>, context: Context) {

        adapter = NotificationsAdapter(notificationList, context)
        setupRecyclerView(adapter)

        binding.swipeRefresh.setOnRefreshListener(this::onRefreshRequested)
    }

    override fun refreshNotificationAt(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun refreshNotifications() {
        adapter.notifyDataSetChanged()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any finger drag inside the view hides the soft keyboard, and the event is still passed
        // on unchanged.
        if (ev?.action == MotionEvent.ACTION_MOVE) {
            KeyboardHelper.hideKeyboard(this.rootView)
        }

        return super.dispatchTouchEvent(ev)
    }

    @Subscribe
    fun onBannersChanged(ev: BroadcastsChangedEvent.BannerBroadcastsChangedEvent) {
        // The view redraws only when the list has more than one row. The redraw is posted to the
        // RecyclerView, so notifyDataSetChanged runs on a later message and not inside the bus
        // dispatch.
        if (binding.notificationRecyclerView.adapter != null) {
            if (binding.notificationRecyclerView.adapter!!.itemCount > 1) {
                binding.notificationRecyclerView.post(this::refreshAdapter)
            }
        }
    }

    override fun setAdapterOnItemClickListener(notificationsAdapterClickListener: NotificationsAdapter.ClickListener) {
        adapter.setOnItemClickListener(notificationsAdapterClickListener)
    }

    override fun getAdjustedPosition(position: Int): Int {
        return adapter.adjustedPosition(position)
    }

    override fun setIsRefreshing(refreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = refreshing
    }

    override fun setPagingManager(pagingManager: PagingManager<NotificationItem>) {
        binding.notificationRecyclerView.setPagingManager(pagingManager)
    }

    override fun setNoResultsVisible(showNoResults: Boolean) {
        // The empty state swaps the no-results view in for the list and also hides the mark-all
        // button.
        binding.notificationNoResults.visibility = if (showNoResults) View.VISIBLE else View.GONE
        binding.notificationRecyclerView.visibility = if (showNoResults) View.GONE else View.VISIBLE

        if (showNoResults) {
            binding.clearNotificationsFAB.hide()
        } else {
            binding.clearNotificationsFAB.show()
        }

        // The tint follows the tenant highlight colour. When the tenant info or the colour is
        // missing, null is assigned and the tint is cleared.
        binding.clearNotificationsFAB.backgroundTintList =
                ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.highlightColor?.let {
            ColorStateList.valueOf(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering here pairs with the registration in onAttachedToWindow, so bus events
        // reach this view only while it is attached.
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    private fun setupRecyclerView(adapter: NotificationsAdapter) {
        val linearLayoutManager = LinearLayoutManager(context)
        binding.notificationRecyclerView.layoutManager = linearLayoutManager
        binding.notificationRecyclerView.itemAnimator = DefaultItemAnimator()
        binding.notificationRecyclerView.adapter = adapter

        // Receives half the presenter's page size, which is 25 when pageSize is 50.
        binding.notificationRecyclerView.addOnScrollListener(EndlessRecyclerViewScrollListener(linearLayoutManager, presenter.pageSize / 2))

        binding.notificationRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling up (dy < 0) reveals the mark-all button and scrolling down hides it.
                // The isShown checks skip show or hide when the button is already in that state.
                if (dy < 0 && !binding.clearNotificationsFAB.isShown) {
                    binding.clearNotificationsFAB.show()
                } else if (dy > 0 && binding.clearNotificationsFAB.isShown) {
                    binding.clearNotificationsFAB.hide()
                }
            }
        })
    }

    fun scrollToTop() {
        // Scrolls with animation rather than jumping straight to the first row.
        binding.notificationRecyclerView.smoothScrollToPosition(0)
    }

    private fun onMarkAllClick(v: View) {
        presenter.markAllAsRead()
    }

    private fun onRefreshRequested() {
        presenter.refresh()
    }

    private fun refreshAdapter() {
        // Redraws all rows from the adapter's current data, and does nothing if no adapter is set.
        binding.notificationRecyclerView.adapter?.notifyDataSetChanged()
    }
}
