/*
 * Supplies the main screen's pager with five HostFragment tabs, built once in the constructor and
 * returned by index, so each page keeps the same HostFragment instance. Tab switching, showing or
 * closing search, and people search all find a tab by its index in the shared list and act on the
 * fragment that tab currently shows. Callers must pass valid indices; after clearTabs the list is
 * empty, getCount is 0 and any index lookup throws.
 */
package com.prirera.interact.activities.viewpager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.prirera.interact.fragments.HostFragment
import com.prirera.interact.home.HomePageFragment
import com.prirera.interact.notifications.NotificationsFragment
import com.prirera.interact.peopleDirectory.PeopleFragment
import com.prirera.interact.search.SearchTabFragment
import com.prirera.interact.timeline.timelineTab.TimelineTabFragment

/**
 * Only the visible page is resumed; the other pages are capped at STARTED by the
 * RESUME_ONLY_CURRENT_FRAGMENT behavior.
 */
class MainPagerAdapter(fragmentManager: FragmentManager): FragmentStatePagerAdapter(fragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val tabs = ArrayList<HostFragment>()

    init {
        initTabs()
    }

    private fun initTabs() {
        tabs.add(HostFragment.create(HomePageFragment()))
        tabs.add(HostFragment.create(TimelineTabFragment()))
        tabs.add(HostFragment.create(PeopleFragment()))
        tabs.add(HostFragment.create(NotificationsFragment()))
        tabs.add(HostFragment.create(SearchTabFragment()))
    }

    override fun getItem(position: Int): HostFragment = tabs[position]

    override fun getCount(): Int = tabs.size

    fun searchPeople(query: String) {
        // Only a single tab hosting the people directory is searched; more than one match yields none
        var tab: HostFragment? = null
        var alreadyFoundTab = false
        for(item in tabs){
            if(item.getCurrentFragment() is PeopleFragment){
                if(!alreadyFoundTab) {
                    alreadyFoundTab = true
                    tab = item
                }else{
                    // A second matching tab sets the target back to null, so search is not called
                    // at all.
                    tab = null
                    break
                }
            }
        }

        (tab?.getCurrentFragment() as PeopleFragment?)?.search(query)
    }
    fun switchTab(oldTab: Int, newTab: Int){
        // Any search fragment on the old tab is popped before that tab is notified that it is
        // hidden.
        closeSearchFragment(oldTab)
        tabs[oldTab].notifyHidden()
        tabs[newTab].notifyShown()
    }
    fun closeSearchFragment(tabIndex: Int){
        val tab = tabs[tabIndex]
        // Returns early when the tab has no current fragment or that fragment gives no search
        // class name.
        val className = tab.getCurrentFragment()?.getSearchClassName() ?:  return
        tab.popFragment(className)
    }
    fun showSearchFragment(tabIndex: Int){
        val tab = tabs[tabIndex]
        val fragment = tab.getCurrentFragment()?.createSearchFragment() ?: return
        tab.addFragment(fragment, false)
    }
    fun clearTabs(){
        tabs.clear()
    }
}
