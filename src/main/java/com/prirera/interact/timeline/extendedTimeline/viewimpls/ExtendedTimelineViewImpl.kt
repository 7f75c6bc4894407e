/*
 * Hosts the extended timeline list inside a LinearLayout, wiring a RecyclerView and a
 * pull-to-refresh layout from an inflated binding. The owner sets presenter and then calls
 * bindAdapter, which attaches the adapter, paging manager and layout manager, and either routes
 * pull gestures to presenter.refresh(true) or disables pulling.
 */
package com.prirera.interact.timeline.extendedTimeline.viewimpls

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.interact.databinding.ActivityExtendedTimelineBinding
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.timeline.extendedTimeline.adapter.ExtendedTimelineAdapter
import com.prirera.interact.timeline.extendedTimeline.interfaces.IExtendedTimelinePresenter
import com.prirera.interact.timeline.extendedTimeline.interfaces.IExtendedTimelineView

@SuppressLint("ViewConstructor")
class ExtendedTimelineViewImpl(context: Context, private val supportPullRefresh: Boolean) : LinearLayout(context), IExtendedTimelineView {
    /**
     * Inflated with attachToParent true on first access, so the layout is added to this view only
     * once something touches binding.
     */
    private val binding by lazy { ActivityExtendedTimelineBinding.inflate(LayoutInflater.from(context), this, true) }
    var presenter: IExtendedTimelinePresenter? = null
    var adapter: ExtendedTimelineAdapter? = null

    /**
     * Does nothing until bindAdapter has stored an adapter.
     */
    fun applyConfiguration(cfg: Configuration) {
        adapter?.updateGridColumns(cfg)
    }

    override fun bindAdapter(adapter: ExtendedTimelineAdapter, pagingManager: PagingManager<TimelineItem>) {
        this.adapter = adapter

        binding.recyclerView.adapter = adapter
        binding.recyclerView.setPagingManager(pagingManager)
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.isFocusable = false

        if (supportPullRefresh) {
            binding.refreshLayout.setOnRefreshListener {
                presenter?.refresh(true)
            }
        } else
            binding.refreshLayout.isEnabled = false
    }

    fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching drops the RecyclerView's adapter while the adapter field keeps its reference,
        // so after a reattach bindAdapter must run again before items show.
        binding.recyclerView.adapter = null
    }

    override fun setIsRefreshing(isRefreshing: Boolean) {
        // Without pull refresh the layout was disabled in bindAdapter, so refresh state requests
        // are ignored.
        if (supportPullRefresh)
            binding.refreshLayout.isRefreshing = isRefreshing
    }
}
