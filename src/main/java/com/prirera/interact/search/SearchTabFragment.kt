/*
 * Shows a search screen whose query box is a SearchView placed in the host activity's toolbar
 * while the tab is shown and taken out when it is hidden. Typed text is debounced on the main
 * dispatcher before it reaches SearchEverythingPresenter, while submitted text goes to it at once.
 * Show and hide requests that come before the fragment can apply them are stored in
 * searchBarVisible and visibilityPending and replayed from onResume. onAttach sets the toolbar and
 * presenter and onViewCreated builds the search box, so onShown and onHidden rely on both having
 * run. An Otto bus brings logout, which hides the bar, and outside search requests, which fill in
 * the query.
 */
package com.prirera.interact.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.events.RequestSearchEvent
import com.prirera.interact.fragments.BaseFragment
import com.prirera.interact.mvp.MvpView
import com.prirera.interact.search.presenter.SearchEverythingPresenter
import com.prirera.interact.search.view.SearchView
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchTabFragment : BaseFragment<SearchView>(), CoroutineScope {

    /**
     * Quiet time a typed query must last before it is sent to the presenter.
     */
    private val debounceDelayMs: Long = 500L

    /**
     * Last requested bar state, kept so onResume can apply it later if visibilityPending is set.
     */
    private var searchBarVisible = false
    private var visibilityPending = false

    /**
     * The debounce coroutines resume on the UI thread, where the views and the listener's
     * queryText live.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    lateinit var toolbar: Toolbar

    private lateinit var searchInBar: androidx.appcompat.widget.SearchView

    lateinit var presenter: SearchEverythingPresenter

    private val bus: Bus = ServiceLocator.instance.require(Bus::class.java)

    override fun getSearchQuery() = "Search"

    override fun onHidden() {
        searchBarVisible = false

        // Hiding only needs the fragment to be added, while showing also needs it resumed.
        if (!isAdded) {
            visibilityPending = true
            return
        }

        toolbar.removeView(searchInBar)
        // Clears the box so the next show starts empty, with no search sent.
        searchInBar.setQuery("", false)
        presenter.restoreSearchOffset()
    }

    override fun onShown() {
        searchBarVisible = true

        if (!isAdded || !isResumed) {
            visibilityPending = true
            return
        }

        val searchParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Index 0 puts the search box ahead of the toolbar's other children.
        toolbar.addView(searchInBar, 0, searchParams)
        presenter.saveSearchOffset()
    }

    override fun createContent(firstLoadingFragment: Boolean, context: Context): SearchView {
        return getContent() ?: SearchView(context)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws if the activity layout has no R.id.toolbar.
        activity?.let { toolbar = it.findViewById(R.id.toolbar)!! }
        presenter = SearchEverythingPresenter(context)
        presenter.registerBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches bus.register in onViewCreated, so the @Subscribe handlers run only while the
        // view exists.
        bus.unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.unregisterBus()
    }

    override fun onResume() {
        super.onResume()

        // Replays a show or hide that came before the fragment was added or resumed.
        if (visibilityPending) {
            visibilityPending = false
            if (searchBarVisible) {
                onShown()
            } else {
                onHidden()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSearchView()
        setupSearchQueryListener()

        presenter.attachView(getContent() as SearchView)
        getContent()?.setPresenter(presenter)
        presenter.attachView()

        bus.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        setContent(SearchView(inflater.context))
        return getContent() as View
    }

    private fun setupSearchView() {
        // Must run before the presenter attaches, because the content view is given this box.
        searchInBar = androidx.appcompat.widget.SearchView(context!!)
        searchInBar.setIconifiedByDefault(false)
        searchInBar.queryHint = getString(R.string.search_everything)
        searchInBar.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        // Aligns the text to the start and hides the magnifier icon.
        searchInBar.findViewById<TextView?>(R.id.search_src_text)
            ?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        searchInBar.findViewById<ImageView?>(R.id.search_mag_icon)
            ?.setImageDrawable(null)
        searchInBar.findViewById<ImageView?>(R.id.search_mag_icon)
            ?.visibility = View.GONE
        getContent()?.searchView = searchInBar
    }

    private fun setupSearchQueryListener() {
        val queryListener = object : androidx.appcompat.widget.SearchView.OnQueryTextListener {

            private var queryText: String = ""

            // Each change starts its own delayed job. For "a" then "ab" typed within 500 ms, the
            // first job finds queryText is "ab", not "a", and returns. Only "ab" reaches the
            // presenter, with false.
            override fun onQueryTextChange(newText: String): Boolean {
                queryText = newText

                // Only search once the text has stayed unchanged for the debounce delay
                launch {
                    delay(debounceDelayMs)

                    if (newText != queryText) {
                        return@launch
                    } else {
                        presenter.onQueryTextChanged(newText, false)
                    }
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting skips the debounce and passes true.
                presenter.onQueryTextChanged(query, true)
                return true
            }
        }
        searchInBar.setOnQueryTextListener(queryListener)
    }

    @Subscribe
    fun onLogOut(logoutEvent: LogoutEvent) {
        onHidden()
    }

    @Subscribe
    fun onSearchRequested(requestSearchEvent: RequestSearchEvent) {
        // setQuery with submit false still calls onQueryTextChange, so outside requests go through
        // the same debounce.
        searchInBar.setQuery(requestSearchEvent.query, false)
    }
}
