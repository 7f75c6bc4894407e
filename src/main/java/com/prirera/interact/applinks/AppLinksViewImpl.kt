/*
 * A FrameLayout that shows the links in a two-column grid and forwards taps to its presenter. The
 * layout is inflated into this view the first time binding is used. Each setContents call creates
 * the adapter once or reuses it, registers this view as the click listener and reattaches the
 * adapter. setPresenter must run before any tap, because presenter is lateinit.
 */
package com.prirera.interact.applinks

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.prirera.channel4Moss.R
import com.prirera.interact.applinks.model.ApplicationLink
import com.prirera.interact.databinding.ActivityApplinksBinding
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.mvp.MvpView

class AppLinksViewImpl(context: Context) : FrameLayout(context), AppLinksAdapter.ClickListener, MvpView {
    init {
        setBackgroundColor(context.getColor(R.color.lightGreyBackground))
    }
    private lateinit var presenter: AppLinksPresenter
    private var adapter: AppLinksAdapter? = null
    /**
     * Passing attachToParent as true adds the inflated layout to this FrameLayout on first access.
     */
    private val binding by lazy { ActivityApplinksBinding.inflate(LayoutInflater.from(context), this, true) }

    private fun configureRecycler(layoutManager: GridLayoutManager) {
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = adapter
    }

    private fun setupRecycler() {
        // Sets two columns per row; each setContents call installs a new manager.
        val manager = GridLayoutManager(context, 2)
        configureRecycler(manager)
    }

    fun applyConfiguration(cfg: Configuration) {
        // Grid padding depends on the current configuration, so this should be called again after
        // configuration changes.
        ViewHelper.applyGridPadding(resources, binding.recyclerView, cfg)
    }

    override fun onItemClick(item: ApplicationLink) {
        presenter.onLinkClicked(item)
    }

    fun setContents(links: List<ApplicationLink>) {
        // An existing adapter is reused through setItems; otherwise a new one is built from links.
        adapter = adapter?.apply {
            setItems(links)
        } ?: AppLinksAdapter(links, context)
        adapter!!.setClickListener(this)
        setupRecycler()
    }

    fun setPresenter(presenter: AppLinksPresenter) {
        this.presenter = presenter
    }
}
