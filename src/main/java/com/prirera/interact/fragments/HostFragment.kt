/*
 * Hosts one initial BaseFragment in the R.id.hosted_fragment container and stacks other fragments
 * over it. create stores the initial fragment, and onCreateView places it with a replace each time
 * the view is built. addFragment hides the initial fragment and adds the new one. popFragment
 * removes a fragment by tag and shows the initial fragment again. Every transaction is skipped
 * while this fragment is not added. Fragments are tagged with their canonical class name, so
 * passing a class name to popFragment finds one fragment of that class.
 */
package com.prirera.interact.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prirera.channel4Moss.R

class HostFragment : BackStackFragment() {

    /**
     * Only create sets this, because setCurrentFragment is private, so it always names the initial
     * fragment. addFragment and popFragment throw if it is null.
     */
    private var currentFragment: BaseFragment<*>? = null

    fun addFragment(fragment: Fragment, addToBackstack: Boolean) {
        if (!isAdded) {
            return
        }
        if ((addToBackstack)) {
            childFragmentManager.beginTransaction()
                .hide(getCurrentFragment()!!)
                .add(R.id.hosted_fragment, fragment, fragment.javaClass.canonicalName)
                .addToBackStack(null)
                .commit()
            return
        }

        childFragmentManager.beginTransaction()
            .hide(getCurrentFragment()!!)
            .add(R.id.hosted_fragment, fragment, fragment.javaClass.canonicalName)
            .commit()
    }

    fun notifyShown() {
        currentFragment?.onShown()
    }

    fun notifyHidden() {
        currentFragment?.onHidden()
    }

    /**
     * Does nothing when not added or when the tag finds no fragment. The extra step runs only when
     * fragments holds exactly two fragments and needs currentFragment non-null.
     */
    fun popFragment(tag: String?) {
        if (!isAdded) {
            return
        }
        val fragment = childFragmentManager.findFragmentByTag(tag) ?: return
        val transaction = childFragmentManager.beginTransaction()
        transaction.remove(fragment)
        // The list still counts the fragment being removed, so a size of 2 means the initial
        // fragment will be the only one left, for example the initial fragment plus one added
        // fragment.
        if (childFragmentManager.fragments.size == 2) {
            transaction.show(getCurrentFragment()!!)
        }
        transaction.commit()
    }

    fun replaceFragment(fragment: Fragment, addToBackstack: Boolean) {
        if (!isAdded) {
            return
        }
        if ((addToBackstack)) {
            childFragmentManager.beginTransaction()
                .replace(R.id.hosted_fragment, fragment, fragment.javaClass.canonicalName)
                .addToBackStack(null)
                .commit()
            return
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.hosted_fragment, fragment, fragment.javaClass.canonicalName)
            .commit()
    }

    private fun setCurrentFragment(fragment: BaseFragment<*>?) {
        currentFragment = fragment
    }

    fun getCurrentFragment() :BaseFragment<*>? = currentFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_host, container, false)
        // The replace adds no back stack entry, so rebuilding the view puts the initial fragment
        // back into the container.
        currentFragment?.let {
            replaceFragment(it, false)
        }
        return view
    }

    fun scrollToTop() {
        currentFragment?.scrollToTop()
    }

    companion object {
        fun create(fragment: BaseFragment<*>?) = HostFragment().also {
            it.setCurrentFragment(fragment)
        }
    }
}
