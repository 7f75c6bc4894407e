/*
 * Supplies a view pager with fragments kept in an internal list, which addFragment grows and
 * removeLastFragment shrinks. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager rebuild every page. Callers must make that call after
 * changing the list before the pager reflects the change.
 */
package com.prirera.interact.helpers

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Gives an easy access adapter pattern control on fragments
 */
class FragmentHelperAdapter : FragmentStatePagerAdapter {

    private val fragmentList: ArrayList<Fragment> = ArrayList<Fragment>()
    private var context: Context

    /**
     * With this behaviour only the visible fragment reaches RESUMED, and the other pages stop at
     * STARTED.
     */
    constructor(supportFragmentManager: FragmentManager, context: Context) : super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        this.context = context
    }

    override fun getCount(): Int = fragmentList.size
    override fun getItem(position: Int): Fragment  = fragmentList[position]
    fun addFragment(fragment: Fragment) { fragmentList.add(fragment) }
    /**
     * Throws NoSuchElementException when the list is empty.
     */
    fun removeLastFragment() { fragmentList.remove(fragmentList.last()) }
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
