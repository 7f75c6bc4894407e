/*
 * Hosts the people directory screen. It creates a PeoplePresenter once the view exists and builds
 * a PeopleDirectoryViewImpl inside the fragment's root layout when content is created. Search,
 * scroll-to-top and show/hide calls are routed to these two. It is registered on the event bus for
 * the view's lifetime and builds its content when an InitialTabLoadedEvent arrives.
 */
package com.prirera.interact.peopleDirectory

import android.content.Context
import android.os.Bundle
import android.view.View

import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.FragmentEmptyRootBinding
import com.prirera.interact.events.InitialTabLoadedEvent
import com.prirera.interact.fragments.BaseFragment
import com.prirera.interact.peopleDirectory.presenter.PeoplePresenter
import com.prirera.interact.peopleDirectory.viewimpls.PeopleDirectoryViewImpl
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

internal class PeopleFragment : BaseFragment<PeopleDirectoryViewImpl>() {
    private lateinit var peoplePresenter: PeoplePresenter
    /**
     * Inflated lazily once and reused, so createViewBinding and createContent act on the same root
     * layout.
     */
    private val _binding by lazy {
        FragmentEmptyRootBinding.inflate(layoutInflater)
    }

    override fun createViewBinding(): FragmentEmptyRootBinding {
        return _binding
    }

    override fun getSearchQuery(): String {
        return "People Directory"
    }

    /**
     * Needs peoplePresenter from onViewCreated; the view is added to the layout and attached to
     * the presenter before setupList is called.
     */
    override fun createContent(firstLoadingFragment: Boolean, context: Context): PeopleDirectoryViewImpl {
        val content = PeopleDirectoryViewImpl(context, null)
        _binding.layout.addView(content)
        peoplePresenter.attachView(content)
        content.setPresenter(peoplePresenter)
        peoplePresenter.setupList()
        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context the presenter stays uninitialised, and any use of it outside an
        // isInitialized check throws.
        context?.let { peoplePresenter = PeoplePresenter(it) }
        ServiceLocator.instance.require(Bus::class.java).register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Paired with the register in onViewCreated, so the bus stops delivering events once the
        // view is gone.
        ServiceLocator.instance.require(Bus::class.java).unregister(this)
    }

    override fun onHidden() {
        // Guarded because the presenter exists only after onViewCreated.
        if (this::peoplePresenter.isInitialized) {
            peoplePresenter.restoreSearchOffset()
        }
    }

    override fun onShown() {
        if (this::peoplePresenter.isInitialized) {
            peoplePresenter.saveSearchOffset()
        }
    }

    override fun scrollToTop() {
        getContent()?.scrollToTop()
    }

    /**
     * Requires onViewCreated to have created the presenter.
     */
    fun search(query: String) {
        peoplePresenter.search(query, false)
    }

    @Subscribe
    fun onInitialTabLoaded(event: InitialTabLoadedEvent) {
        this.initContent()
    }
}
