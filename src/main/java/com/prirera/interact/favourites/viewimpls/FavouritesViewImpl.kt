/*
 * Shows the favourites list as a RecyclerView inside a pull-to-refresh layout, and swaps in a
 * no-results layout when the list is empty. A FavouritesPresenter must be passed to setPresenter
 * before start(), because start() reads the presenter's adapter and page size and sends the
 * refresh gesture to presenter.refresh(). The view is registered on the Otto Bus only while it is
 * attached to a window. It also hides the soft keyboard whenever a drag passes through it.
 */
package com.prirera.interact.favourites.viewimpls

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityFavouritesBinding
import com.prirera.interact.favourites.presenter.FavouritesPresenter
import com.prirera.interact.favourites.views.FavouritesView
import com.prirera.interact.helpers.EndlessRecyclerViewScrollListener
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.models.favourites.Favourite
import com.squareup.otto.Bus

internal class FavouritesViewImpl(context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes), FavouritesView {

    /**
     * The binding is inflated on first access and attached to this layout, so the first read of it
     * adds the child views.
     */
    private val binding: ActivityFavouritesBinding by lazy {
        ActivityFavouritesBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private lateinit var presenter: FavouritesPresenter

    /**
     * The page size is halved with integer division, so a page size of 20 gives a threshold of 10
     * items and a page size of 1 gives 0.
     */
    private fun setupRecycler(layoutManager: LinearLayoutManager) {
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = presenter.adapter
        // Load the next page once half a page is left to scroll
        binding.recyclerView.addOnScrollListener(EndlessRecyclerViewScrollListener(layoutManager,presenter.pageSize/2))
    }

    fun applyConfiguration(cfg: Configuration) {
        ViewHelper.applyGridPadding(resources, binding.recyclerView, cfg)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Hide the keyboard as soon as the user drags across the view
        if (ev!=null&&ev.action == MotionEvent.ACTION_MOVE) {
            // Only move events trigger this, and the event is always passed on below, so taps
            // still reach child views.
            KeyboardHelper.hideKeyboard(rootView)
        }

        return super.dispatchTouchEvent(ev)
    }

    fun start(){
        setupRecycler(LinearLayoutManager(context))
        presenter.start()
        binding.refreshLayout.setOnRefreshListener { onRefresh() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is paired with the unregister in onDetachedFromWindow, so bus events reach this
        // view only while it is attached.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    fun setIsRefreshing(refreshing: Boolean) {
        binding.refreshLayout.isRefreshing = refreshing
    }

    fun setPagingManager(pagingManager: PagingManager<Favourite>) {
        binding.recyclerView.setPagingManager(pagingManager)
    }

    fun setPresenter(presenter: FavouritesPresenter) {
        this.presenter = presenter
    }

    fun setEmptyVisible(isVisible: Boolean) {
        // The empty layout and the list always take opposite visibilities.
        binding.noResultsLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    private fun onRefresh() {
        presenter.refresh()
    }

}
