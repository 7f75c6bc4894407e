/*
 * Hosts a searchable, paged people list inside a LinearLayout and forwards user input to a
 * PeoplePresenter, which calls back into the public methods to update the list, refresh spinner
 * and empty state. The search bar is wired in the constructor, but setPresenter must run before
 * start or before any search text arrives, because both read the lateinit presenter and adapter.
 * start then attaches the adapter and endless-scroll listener and asks the presenter to bind
 * paging. While attached to a window, the view receives profile-picture events from the Otto bus.
 */
package com.prirera.interact.peopleDirectory.viewimpls

import android.app.SearchManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentPeopleDirectoryBinding
import com.prirera.interact.events.ProfilePictureChangedEvent
import com.prirera.interact.extensions.applyBrandingColors
import com.prirera.interact.helpers.EndlessRecyclerViewScrollListener
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.models.Person
import com.prirera.interact.peopleDirectory.PeopleDirectoryAdapter
import com.prirera.interact.peopleDirectory.presenter.PeoplePresenter
import com.prirera.interact.peopleDirectory.views.PeopleDirectoryView
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own CoroutineScope, so the debounce coroutines launched from search callbacks run on
 * the main thread.
 */
class PeopleDirectoryViewImpl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), PeopleDirectoryView, CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * The first access inflates the layout and attaches it to this view; the init block triggers
     * that access during construction.
     */
    private val binding: FragmentPeopleDirectoryBinding by lazy {
        FragmentPeopleDirectoryBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private lateinit var presenter: PeoplePresenter
    /**
     * Recreated on every setPresenter call, so it always wraps the current presenter's cellStates.
     */
    private lateinit var peopleDirectoryAdapter: PeopleDirectoryAdapter
    private val searchDebounceMillis = 500L

    private val noResultsEmoji = "\ud83d\ude1e"

    /**
     * Reads the resource on each access and substitutes noResultsEmoji into its format
     * placeholder.
     */
    private val noResultsString: String
        get() = context.getString(R.string.people_no_result_body).format(noResultsEmoji)

    init {
        setupSearchRelatedViews()
    }

    private fun setupRecyclerView(adapter: PeopleDirectoryAdapter) {
        val mLayoutManager = LinearLayoutManager(context)
        binding.peopleDirectoryRecyclerView.run {
            layoutManager = mLayoutManager
            itemAnimator = DefaultItemAnimator()
            this.adapter = adapter

            addOnScrollListener(EndlessRecyclerViewScrollListener(mLayoutManager, 25))
        }
    }

    private fun setupSearchRelatedViews() {
        val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // currentActivity may be null, in which case a null component name is passed to
        // getSearchableInfo.
        val activity = ServiceLocator.getInstance().require(IContextService::class.java).currentActivity
        binding.peopleSearchBar.setSearchableInfo(
                searchManager.getSearchableInfo(activity?.componentName)
        )

        binding.peopleSearchBar.applyBrandingColors()

        binding.peopleSearchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Holds the latest text and is shared by all pending debounce coroutines.
            private var currentQuery = ""
            override fun onQueryTextChange(newText: String?): Boolean {
                currentQuery = newText.orEmpty()
                // debounce: only search if the query did not change during the delay
                launch {
                    delay(searchDebounceMillis)
                    if (newText.orEmpty() == currentQuery) {
                        presenter.search(newText.orEmpty(), false)
                    }
                }
                // Returning false leaves default SearchView handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting searches at once with the flag true, bypassing the debounce.
                presenter.search(query.orEmpty(), true)
                return false
            }
        })

        binding.noResultsText.text = noResultsString
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Any drag across the view hides the keyboard; the event still reaches children normally.
        if (event?.action == MotionEvent.ACTION_MOVE)
            KeyboardHelper.hideKeyboard(rootView)
        return super.dispatchTouchEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with detach so bus events are delivered only while the view is in
        // a window.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    @Subscribe
    fun onProfilePictureChanged(event: ProfilePictureChangedEvent) {
        // Delegates to the presenter instead of touching the adapter directly.
        presenter.reloadCurrentPersonImage()
    }

    fun reloadCurrentPersonImage() {
        peopleDirectoryAdapter.loadAssetIds()
    }

    fun start() {
        // Depends on setPresenter having created the adapter; calling start first throws.
        setupRecyclerView(peopleDirectoryAdapter)
        presenter.bindPagingManager()
        binding.swipeRefresh.setOnRefreshListener {
            presenter.refresh()
        }
    }

    fun getAdjustedPosition(position: Int): Int =
            peopleDirectoryAdapter.adjustedPosition(position)

    fun refreshList() {
        peopleDirectoryAdapter.notifyDataSetChanged()
    }

    fun setIsRefreshing(isRefreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = isRefreshing
    }

    fun setPagingManager(pagingManager: PagingManager<Person>) {
        binding.peopleDirectoryRecyclerView.setPagingManager(pagingManager)
    }

    fun setPresenter(presenter: PeoplePresenter) {
        this.presenter = presenter

        peopleDirectoryAdapter = PeopleDirectoryAdapter(
                presenter.cellStates,
                context
        ).apply {
            // The presenter receives item clicks from the adapter.
            setClickListener(presenter)
        }
    }

    fun scrollToTop() {
        binding.peopleDirectoryRecyclerView.smoothScrollToPosition(0)
    }

    /**
     * The two views are always toggled opposite, so exactly one of the list and the empty message
     * is visible.
     */
    fun showNoResults(shouldShowNoResultsScreen: Boolean) {
        binding.run {
            swipeRefresh.visibility = if (shouldShowNoResultsScreen) View.GONE else View.VISIBLE
            noResults.visibility = if (shouldShowNoResultsScreen) View.VISIBLE else View.GONE
        }
    }
}
