/*
 * A base for fragments that build a content object of type T lazily on resume. Subclasses must
 * also supply a ViewBinding for the root view. initContent creates the content at most once per
 * instance, while holding a lock on that instance. It also tells createContent whether this is the
 * first creation across all BaseFragment instances. The search hooks build a
 * SearchEverythingFragment from the subclass's query.
 */
package com.prirera.interact.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.prirera.interact.exceptions.WrongImplementationError
import com.prirera.interact.search.SearchEverythingFragment

abstract class BaseFragment<T> : Fragment() {

    private var content: T? = null

    protected open fun initContent() {
        synchronized(this) {
            if (getContent() == null) {
                // Only the first content created in the app is flagged as the first load
                context?.let { setContent(createContent(firstLoad, it)) }
                firstLoad = false
            }
        }
    }
    protected fun getContent() : T? = content

    protected fun setContent(e: T?) {
        content = e
    }

    protected abstract fun createContent(firstLoadingFragment: Boolean, context: Context) : T

    open fun onShown() {}

    open fun onHidden() {}

    open fun scrollToTop() {}

    open fun getSearchQuery(): String? { return null }

    open fun createViewBinding(): ViewBinding? { return null }

    fun createSearchFragment(): Fragment {
        val fragment = SearchEverythingFragment()
        // Subclasses must override getSearchQuery to return a non-null value before this is
        // called, because the default null makes the !! throw.
        fragment.searchQuery = getSearchQuery()!!
        return fragment
    }

    fun getSearchClassName(): String? {
        return SearchEverythingFragment::class.java.canonicalName
    }

    fun isSearchHidden(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = createViewBinding()
        val view = binding?.root
        // The default createViewBinding returns null, so a subclass that does not override it
        // fails here with WrongImplementationError.
        return view ?: throw WrongImplementationError("Have you forgotten to attach a ViewBinding to Fragment's onRequestViewBinding() ?")
    }

    override fun onResume() {
        super.onResume()
        initContent()
    }

    companion object {
        /**
         * This flag lives in the companion, so every BaseFragment subclass and instance shares it.
         */
        private var firstLoad = true
    }
}
