/*
 * Handles back presses for fragments that nest children. Visible children that implement
 * IBackStackFragment get the first chance, then this fragment pops its own child back stack. A
 * false result means nothing consumed the press.
 */
package com.prirera.interact.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.prirera.interact.interfaces.IBackStackFragment

abstract class BackStackFragment : Fragment(), IBackStackFragment {
    override fun onBackPressed(): Boolean {
        val fm = childFragmentManager
        if (dispatchBackPress(fm)) {
            return true
        }
        if (userVisibleHint && fm.backStackEntryCount > 0) {
            fm.popBackStack()
            return true
        }
        return false
    }

    companion object {
        // Gives every visible child that handles back presses the first chance to consume it
        fun dispatchBackPress(fm: FragmentManager): Boolean {
            for (f in fm.fragments) {
                // A child that is itself a BackStackFragment runs this same search over its own
                // children, so the deepest visible handler takes the press first.
                if (f != null && f.isVisible && f is IBackStackFragment && f.onBackPressed()) {
                    return true
                }
            }
            return false
        }
    }
}
