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

/**
 * View for the notifications tab. It receives bus events only while attached to a window.
 */
class NotificationsViewImpl(context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes), NotificationsView {

    private val binding by lazy { FragmentNotificationBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Created only in showNotifications. scrollToPosition, clearNotifications, getCellType and
     * setAdapterOnItemClickListener fail before that.
     */
    private lateinit var adapter: NotificationsAdapter
    /**
     * setPresenter must run before showNotifications, because setupRecyclerView reads
     * presenter.pageSize.
     */
    private lateinit var presenter: NotificationsPresenter

    init {
        // Touching binding here forces inflation during construction.
        binding.clearAllFab.setOnClickListener(this::onMarkAllClick)
    }

    fun setPresenter(presenter: NotificationsPresenter) {
        this.presenter = presenter
    }

    override fun showNotifications(notificationList: ArrayList<NotificationCellState>, context: Context) {

        adapter = NotificationsAdapter(notificationList, context)
        setupRecyclerView(adapter)

        binding.swipeRefresh.setOnRefreshListener(this::onRefreshRequested)
    }

    override fun scrollToPosition(position: Int) {
        adapter.s(position)
    }

    override fun clearNotifications() {
        adapter.r()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_MOVE) {
            // Any drag hides the keyboard, and the event is still passed on below.
            KeyboardHelper.hideKeyboard(this.rootView)
        }

        return super.dispatchTouchEvent(ev)
    }

    @Subscribe
    fun onBannersChanged(ev: BroadcastsChangedEvent.BannerBroadcastsChangedEvent) {
        if (binding.recyclerView.adapter != null) {
            if (binding.recyclerView.adapter!!.l() > 1) {
                // Posted so the adapter refresh runs on the view's message queue, not inside the
                // bus callback.
                binding.recyclerView.post(this::refreshAdapter)
            }
        }
    }

    override fun setAdapterOnItemClickListener(notificationsAdapterClickListener: NotificationsAdapter.ClickListener) {
        adapter.setClickListener(notificationsAdapterClickListener)
    }

    override fun getCellType(position: Int): Int {
        return adapter.toDataPosition(position)
    }

    override fun setIsRefreshing(refreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = refreshing
    }

    override fun setPagingManager(pagingManger: PagingManager<NotificationItem>) {
        binding.recyclerView.setPagingManager(pagingManger)
    }

    override fun setNoResultsVisible(showNoResults: Boolean) {
        // The list and the no-results layout are never visible together.
        binding.noResultsLayout.visibility = if (showNoResults) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (showNoResults) View.GONE else View.VISIBLE

        if (showNoResults) {
            binding.clearAllFab.l()
        } else {
            binding.clearAllFab.t()
        }

        // If any part of the tenant colour chain is missing, the tint becomes null and any earlier
        // tint is removed.
        binding.clearAllFab.backgroundTintList =
                ServiceLocator.getInstance().require(ITenantInformationService::class.java).tenantInfo?.tenantColors?.highlightColor?.let {
            ColorStateList.valueOf(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paired with registration in onAttachedToWindow, so a detached view no longer receives
        // bus events.
        ServiceLocator.getInstance().require(Bus::class.java).l(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceLocator.getInstance().require(Bus::class.java).j(this)
    }

    private fun setupRecyclerView(adapter: NotificationsAdapter) {
        val linearLayoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = adapter

        // Loading of the next page is triggered half a page ahead: 25 items for a page size of 50.
        binding.recyclerView.L(EndlessRecyclerViewScrollListener(linearLayoutManager, presenter.pageSize / 2))

        binding.recyclerView.L(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling up shows the button and scrolling down hides it. The isShown checks
                // avoid repeating the same call on every scroll step.
                if (dy < 0 && !binding.clearAllFab.isShown) {
                    binding.clearAllFab.t()
                } else if (dy > 0 && binding.clearAllFab.isShown) {
                    binding.clearAllFab.l()
                }
            }
        })
    }

    fun scrollToTop() {
        binding.recyclerView.W1(0)
    }

    private fun onMarkAllClick(v: View) {
        presenter.markAllAsRead()
    }

    private fun onRefreshRequested() {
        presenter.refresh()
    }

    private fun refreshAdapter() {
        binding.recyclerView.adapter?.r()
    }
}
