/*
 * Shows a saved side menu as a stack of fragment pages in a ViewPager, adding one page per
 * selection and removing pages on back. On create, the menu JSON kept in shared preferences is
 * parsed into a SideMenuResponse and shown as the first page. The listener callbacks then add an
 * area or item page at the end of the adapter and scroll to it. Back scrolls to the second-to-last
 * page, and the page-change listener removes the last fragment once that page is selected, so the
 * adapter holds the path from the root to the visible page.
 */
package com.prirera.interact.activities

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityMenuBinding
import com.prirera.interact.helpers.FragmentHelperAdapter
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.menu.sidemenu.SideMenuArea
import com.prirera.interact.menu.sidemenu.SideMenuItem
import com.prirera.interact.menu.sidemenu.SideMenuResponse
import com.prirera.interact.menu.sidemenu.fragments.SideMenuAreaFragment
import com.prirera.interact.menu.sidemenu.fragments.SideMenuItemFragment
import com.prirera.interact.menu.sidemenu.fragments.SideMenuResponseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SideMenuActivity: BaseMVPActivity(), SideMenuActivityListener {

    /**
     * The adapter acts as the page stack: its last fragment is the visible page, and count - 1 is
     * that page's index.
     */
    private val adapter = FragmentHelperAdapter(supportFragmentManager, this)
    val binding: ActivityMenuBinding by lazy {
        ActivityMenuBinding.inflate(layoutInflater)
    }

    /**
     * All three show methods follow the same order: add the fragment, notify so the pager knows
     * the new page exists, then select the new last index.
     */
    private fun showResponse(selectedSection: SideMenuResponse, previousSectionTitle: String?) {
        val fragment = SideMenuResponseFragment.newInstance(selectedSection, previousSectionTitle)
        adapter.addFragment(fragment)
        adapter.notifyDataSetChanged()
        binding.fragmentViewPager.setCurrentItem(adapter.count - 1)
    }

    private fun showArea(selectedSection: SideMenuArea, previousSectionTitle: String?) {
        val fragment = SideMenuAreaFragment.newInstance(selectedSection, previousSectionTitle)
        adapter.addFragment(fragment)
        adapter.notifyDataSetChanged()
        binding.fragmentViewPager.setCurrentItem(adapter.count - 1)
    }

    private fun showItem(selectedSection: SideMenuItem, previousSectionTitle: String?) {
        val fragment = SideMenuItemFragment.newInstance(selectedSection, previousSectionTitle)
        adapter.addFragment(fragment)
        adapter.notifyDataSetChanged()
        binding.fragmentViewPager.setCurrentItem(adapter.count - 1)
    }

    /**
     * Gson returns null for a missing stored value, so no page is shown in that case; malformed
     * JSON makes fromJson throw instead.
     */
    private fun loadSavedMenu(): SideMenuResponse? {
        val preferenceService = ServiceLocator.instance.require(ISharedPreferencesService::class.java)
        val gson = Gson()

        return gson.fromJson(preferenceService.get("side-menu-prefs-key"), SideMenuResponse::class.java)
    }

    override fun onAreaSelected(nextSection: SideMenuArea, previousSectionTitle: String?) {
        showArea(nextSection, previousSectionTitle)
    }

    override fun onItemSelected(nextSection: SideMenuItem, previousSectionTitle: String?) {
        showItem(nextSection, previousSectionTitle)
    }

    /**
     * With three pages at index 2, back selects index 1, which equals count - 2, so onPageSelected
     * drops page 2. With one page, or none when no menu was saved, the activity itself handles
     * back.
     */
    override fun onBackPressed() {
        if (adapter.count > 1) {
            binding.fragmentViewPager.setCurrentItem(adapter.count - 2, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(binding.root)
        overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);

        binding.fragmentViewPager.adapter = adapter

        // When nothing is saved the pager stays empty.
        val menu = loadSavedMenu()
        menu?.let {
            showResponse(it, null)
        }

        binding.fragmentViewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Any selection of the second-to-last page removes the last one, whether it came from
            // back or from a swipe.
            override fun onPageSelected(position: Int) {
                // After navigating back, drop the page that was left once the scroll has settled
                if (position == adapter.count - 2) {
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(200)
                        adapter.removeLastFragment()
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        })
    }

    companion object
}
