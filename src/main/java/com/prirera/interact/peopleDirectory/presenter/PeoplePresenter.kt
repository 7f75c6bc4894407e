/*
 * Drives the people directory tab. A PagingManager with pages of 50 calls onLoadPage, which asks
 * People for either the full listing or a search, and the result goes back through onPageResult or
 * onPageError. onItemsChanged turns the current items into PersonCellState rows in cellStates, may
 * prepend a header, and tells the view to redraw. bindPagingManager hands the manager to the view
 * and loads the first page, while search and refresh restart paging. Clicks map adapter positions
 * through the view before indexing cellStates.
 */
package com.prirera.interact.peopleDirectory.presenter

import android.content.Context
import android.view.View
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.helpers.PersonProfileHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.models.Person
import com.prirera.interact.mvp.BaseTabPresenter
import com.prirera.interact.peopleDirectory.PeopleDirectoryAdapter
import com.prirera.interact.peopleDirectory.model.People
import com.prirera.interact.peopleDirectory.model.PersonCellState
import com.prirera.interact.peopleDirectory.viewimpls.PeopleDirectoryViewImpl

class PeoplePresenter(private val context: Context) : BaseTabPresenter<PeopleDirectoryViewImpl>(),
        PagingManager.IPagingCallback<Person>,
        PeopleDirectoryAdapter.ClickListener {

    private val analytics: IAnalyticsService by lazy {
        ServiceLocator.instance
                .require(IAnalyticsService::class.java)
    }
    private var hasResults: Boolean = false
    val cellStates = ArrayList<PersonCellState>()
    private var searchQuery: String = ""
    private val paging: PagingManager<Person> = PagingManager(this, 50)

    override fun onItemsChanged(items: List<Person?>) {
        // Reset on every change, then set once any non-null item appears.
        hasResults = false
        val cells: ArrayList<PersonCellState> = items
                .map {
                    if (it != null) {
                        hasResults = true
                        return@map PersonCellState(it.id, it.fullName, it.firstName, it.lastName,
                                it.jobTitle, it.assetId, it.email, false)
                    } else {
                        return@map PersonCellState()
                    }
                } as ArrayList<PersonCellState>
        replaceCells(cells)
        view?.let {
            it.refreshList()
            // With only placeholders the spinner keeps going, and it stops once a real person
            // arrives or the list is empty.
            if (hasResults || items.isEmpty()) {
                it.setIsRefreshing(false)
            }
        }
    }

    override fun onLoadPage(mgr: PagingManager<Person>, itemOffset: Int, pageSize: Int, token: Int) {
        var personsList: List<Person>

        val peopleDirectoryTask: Task<People>
        // An empty searchQuery selects the two-param listing, and anything else adds the query as
        // the third param.
        if (searchQuery.isEmpty()) {
            peopleDirectoryTask = People().get(itemOffset.toString(), pageSize.toString())
        } else {
            peopleDirectoryTask = People().get(itemOffset.toString(), pageSize.toString(), searchQuery)
        }
        peopleDirectoryTask.continueWith {
            if (!it.isFaulted && !it.isCancelled) {
                personsList = peopleDirectoryTask.result.results
                mgr.onPageResult(personsList, itemOffset, peopleDirectoryTask.result.totalResults, token)
                view?.showNoResults(personsList.isEmpty())
                // only the first page of a search is tracked
                if (itemOffset == 0){
                    analytics.logSearchPeople(searchQuery)
                }
            } else {
                // An HTTP 400 from the API is reported as an empty page with total -1 instead of
                // an error. Other failures go to onPageError.
                if ((it.error as? ApiException)?.code == 400) {
                    mgr.onPageResult(ArrayList(), itemOffset, -1, token)
                } else {
                    mgr.onPageError(itemOffset, token)
                }
                // The spinner stops on both failure paths.
                view?.setIsRefreshing(false)
            }
        }
    }

    fun search(query: String, shouldForceSearch: Boolean) {
        // queries shorter than 3 characters are treated as empty unless forced
        var validQuery = if (shouldForceSearch) query else query.takeIf {
            it.length >= 3
        } ?: ""
        // Paging restarts only when the effective query changes or the search is forced, so typing
        // "a" then "ab" triggers nothing after the first empty query.
        if (shouldForceSearch || searchQuery != validQuery) {
            searchQuery = validQuery
            paging.refresh()
        }
    }

    override fun onItemClick(position: Int, v: View?) {
        view?.let {
            // Adapter positions go through getAdjustedPosition before they index cellStates.
            selectPerson(it.getAdjustedPosition(position))
        }
    }

    override fun onQuickEmailClick(position: Int, v: View?) {
        view?.let {
            PersonProfileHelper.sendEmail(context, cellStates[it.getAdjustedPosition(position)].personEmail)
        }
    }

    private fun selectPerson(position: Int) {
        // The !! throws NullPointerException when the cell's personID is null.
        val personId = cellStates[position].personID!!
        openProfile(personId)
    }

    fun refresh() {
        paging.refresh()
    }

    private fun addResultsHeader() {
        var positionOffset = 0
        // A header is added only when at least one cell exists.
        if (cellStates.size > positionOffset) {
            // With an active query the header shows the results label. Without one it is blank and
            // added only when the first cell is a placeholder, so a loaded plain listing gets no
            // header.
            if (searchQuery.length > 0) {
                cellStates.add(0, PersonCellState(0, context.getString(R.string.results), "", "", "", 0, "", true))
            } else if (cellStates[0].isPlaceholder) {
                cellStates.add(0, PersonCellState(0, "", "", "", " ", 0, "", true))
            }
        }
    }

    private fun openProfile(personId: Int) {
        (context as? MainActivity)?.hideKeyboard()
        EventHandler.openPersonProfile(personId, context)
    }

    private fun replaceCells(personsList: ArrayList<PersonCellState>) {
        // The header must be added after filling, because addResultsHeader inspects cellStates[0].
        cellStates.clear()
        cellStates.addAll(personsList)
        addResultsHeader()
    }

    fun bindPagingManager() {
        // With no view attached nothing is bound, but the initial page still loads.
        view?.setPagingManager(paging)
        paging.loadInitialPage()
    }

    fun reloadCurrentPersonImage() {
        view?.reloadCurrentPersonImage()
    }

    fun setupList() {
        view?.start()
    }

    companion object

}
