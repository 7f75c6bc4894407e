/*
 * Base fragment hosting a SearchView and driving it through a presenter from the subclass.
 * onAttach creates the presenter and registers it on the bus. If the host implements
 * ISearchFragmentHost, onAttach also registers this fragment as its search listener, so
 * onSearchTextChanged forwards the text to the presenter. onViewCreated links view and presenter.
 * Teardown reverses this in onDestroyView and onDetach.
 */
package com.prirera.interact.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prirera.interact.fragments.BackStackFragment
import com.prirera.interact.main.interfaces.ISearchViewListener
import com.prirera.interact.search.presenter.BaseSearchPresenter
import com.prirera.interact.search.view.SearchView

/**
 * Fragment host of SearchView
 */
abstract class BaseSearchFragment<T, CellType> : BackStackFragment(), ISearchViewListener {

    private val pageSize = 50

    lateinit var searchView: SearchView
    lateinit var presenter: BaseSearchPresenter<T, CellType>

    abstract fun createPresenter(): BaseSearchPresenter<T, CellType>

    override fun onSearchTextChanged(text: String, isFinalQuery: Boolean) {
        presenter.onQueryTextChanged(text, isFinalQuery)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The presenter is created here, so it exists before onCreateView and onViewCreated use
        // it; a new one is made on each attach.
        presenter = createPresenter()

        presenter.registerBus()

        // Hosts without this interface still get a working presenter, but it never receives search
        // text.
        if (context is ISearchFragmentHost) {
            context.registerSearchListener(this)
            presenter.onHostAttached()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        searchView = SearchView(inflater.context)
        return searchView
    }

    override fun onDestroyView() {
        // The view is released before the superclass tears the view down; searchView stays
        // assigned until the next onCreateView.
        searchView.release()

        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        // Unregisters the bus registration made in onAttach, so events stop reaching a detached
        // presenter.
        presenter.unregisterBus()

        val context = context
        if (context is ISearchFragmentHost) {
            (context as ISearchFragmentHost).unregisterSearchListener(this)
            presenter.onHostDetached()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is wired both ways before attachView(), so the presenter can drive it.
        presenter.attachView(searchView)
        searchView.setPresenter(presenter)

        presenter.attachView()
    }

}
