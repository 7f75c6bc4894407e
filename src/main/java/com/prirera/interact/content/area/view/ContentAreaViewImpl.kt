/*
 * Hosts the content area screen as a FrameLayout that inflates its own binding and forwards
 * search, bottom-navigation and toolbar input to a ContentAreaPresenter. The presenter drives the
 * view back through the public methods (result visibility, title, errors, recycler setup, tab
 * switching). setPresenter must run before any of the wired listeners fire, since they all
 * dereference the lateinit presenter.
 */
package com.prirera.interact.content.area.view

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.ContentAreaActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.content.area.ContentAreaPresenter
import com.prirera.interact.databinding.ActivityContentAreaBinding
import com.prirera.interact.events.RequestTabChangeEvent
import com.prirera.interact.extensions.applyBrandingColors
import com.prirera.interact.helpers.EndlessRecyclerViewScrollListener
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.interfaces.IDialogService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.mvp.MvpView
import com.prirera.interact.searchEverything.model.SearchResult
import com.squareup.otto.Bus

@SuppressLint("ViewConstructor")
class ContentAreaViewImpl(val activity: ContentAreaActivity) : FrameLayout(activity), MvpView {
    /**
     * Inflated with attachToParent set to true, so the layout becomes a child of this FrameLayout
     * on first access, which happens in init.
     */
    val binding by lazy {
        ActivityContentAreaBinding.inflate(LayoutInflater.from(activity), this, true)
    }
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Read by every listener set up in init; a callback before setPresenter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ContentAreaPresenter

    init {
        binding.searchBar.applyBrandingColors()

        binding.searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query becomes an empty string; submit passes true as a second argument
                // while typing relies on the presenter's default. Returning false lets SearchView
                // also run its own default handling.
                presenter.setSearchTerm(query ?: "", true)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                presenter.setSearchTerm(newText ?: "")
                return false
            }
        })

        // The presenter's Boolean result decides whether the tapped item is shown as selected.
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            presenter.onMenuItemSelected(item)
        }

        binding.toolbar.setNavigationOnClickListener {
            presenter.handleBack()
        }

        // A null tint list makes the navigation icons draw in their own colours instead of a
        // shared tint.
        binding.bottomNavigation.itemIconTintList = null
    }

    fun setMenuIcon() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_menu_burger)
    }

    fun setResultsVisible(visible: Boolean) {
        if (visible) {
            binding.recycler.visibility = View.VISIBLE
            binding.noResults.visibility = View.GONE
        } else {
            binding.recycler.visibility = View.GONE
            binding.noResults.visibility = View.VISIBLE
            // The message is set each time the empty state is shown.
            binding.noResults.text = activity.getString(R.string.content_no_results)
        }
    }

    fun updateGridPadding(cfg: Configuration) {
        ViewHelper.applyGridPadding(resources, binding.recycler, cfg)
    }

    fun notImplemented() {
        TODO("Not yet implemented")
    }

    fun showError() {
        // Shows the generic network error title and message through the located dialog service.
        ServiceLocator.instance.require(IDialogService::class.java).showDialog(R.string.network_error_title, R.string.network_error_message)
    }

    fun setContentsTitle(title: String) {
        // The title is formatted into the search hint string.
        binding.searchBar.queryHint = activity.getString(R.string.search_content_area, title)
    }

    fun setPresenter(p: ContentAreaPresenter) {
        presenter = p
    }

    fun setSelectedTab(tabIndex: Int) {
        //hack - will just relaunch the mainActivity at the given tab
        val intent = Intent(activity, MainActivity::class.java)
        // The MainActivity launch is only requested here; the tab change event is posted on the
        // Otto bus straight afterwards, carrying the requested index.
        activity.startActivity(intent)

        val tabChangeEvent = RequestTabChangeEvent(tabIndex)

        ServiceLocator.instance.require(Bus::class.java).post(tabChangeEvent)
    }

    /**
     * --------------------------------------------------------------------------------------------
     *  Recycler stuff
     * --------------------------------------------------------------------------------------------
     */
    fun setupScrollListener(listener: RecyclerView.OnScrollListener?) {
        scrollListener = listener
        // A null listener is still stored but nothing is added, and a listener added earlier stays
        // on the recycler.
        if (listener == null) return
        binding.recycler.addOnScrollListener(listener)
    }

    fun scrollToTop() {
        binding.recycler.scrollTo(0,0)
    }

    fun reset() {
        binding.recycler.reset()
    }

    fun setupRecycler(layoutManager: LinearLayoutManager, listener: EndlessRecyclerViewScrollListener, searchResultsAdapter: RecyclerView.Adapter<*>, pagingManager: PagingManager<SearchResult?>) {
        binding.recycler.layoutManager = layoutManager
        // The animator is set before the adapter so an adapter that inspects the animator when
        // attached finds one.
        binding.recycler.itemAnimator = DefaultItemAnimator()
        binding.recycler.adapter = searchResultsAdapter
        binding.recycler.addOnScrollListener(listener)
        binding.recycler.setPagingManager(pagingManager)
    }

    fun saveSideMenu(sideMenuJson: String) {
        // The JSON is stored as-is under a fixed preferences key.
        ServiceLocator.instance.require(ISharedPreferencesService::class.java).putString("side-menu-prefs-key", sideMenuJson)
    }
}
