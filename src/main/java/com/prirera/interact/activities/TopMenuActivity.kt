/*
 * Presents a stack of menu sections as pages in a ViewPager, each a TopMenuFragment added to the
 * end of the adapter. A section saved in preferences opens the first page, and onSectionSelected
 * pushes a further page and moves to it. Back scrolls to the previous page, and when the pager
 * lands on the second-to-last page the last fragment is removed after a short delay, so the stack
 * shrinks by one. Only with a single page left does back leave the activity.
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
import com.prirera.interact.menu.topmenu.TopMenuFragment
import com.prirera.interact.menu.topmenu.TopMenuSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TopMenuActivity : BaseMVPActivity(), TopMenuActivityListener {
    companion object {
    }

    private val bindingLazy = lazy { ActivityMenuBinding.inflate(layoutInflater) }
    public val menuBinding: ActivityMenuBinding by bindingLazy

    /**
     * Created with the activity and holds the page stack for the whole lifetime.
     */
    private val pagerAdapter = FragmentHelperAdapter(supportFragmentManager, this)

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(menuBinding.root)
        overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right)
        menuBinding.fragmentViewPager.adapter = pagerAdapter
        val section = readSavedSection()
        if (section != null) {
            showSection(section, null)
        }
        menuBinding.fragmentViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(index: Int) {
                // After going back one page, drop the section that was left once the swipe has settled.
                if (index == pagerAdapter.count - 2) {
                    // For example, with three pages, landing on index 1 removes the page at index
                    // 2 and leaves two.
                    val mainScope = CoroutineScope(Dispatchers.Main)
                    mainScope.launch {
                        delay(200)
                        pagerAdapter.removeLastFragment()
                        pagerAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onSectionSelected(
        nextSection: TopMenuSection,
        previousSectionTitle: String?
    ) {
        showSection(nextSection, previousSectionTitle)
    }

    override fun onBackPressed() {
        // With more than one page, back scrolls smoothly to the previous page; onPageSelected then
        // removes the page that was left.
        if (pagerAdapter.count > 1) {
            menuBinding.fragmentViewPager.setCurrentItem(pagerAdapter.count - 2, true)
        } else {
            super.onBackPressed()
        }
    }

    private fun showSection(
        selectedSection: TopMenuSection,
        previousSectionTitle: String?,
    ) {
        val fragment = TopMenuFragment.newInstance(
            selectedSection,
            previousSectionTitle
        )

        // The new page always goes to the end, and the pager moves to it, making it the current
        // top of the stack.
        pagerAdapter.addFragment(fragment)
        pagerAdapter.notifyDataSetChanged()
        menuBinding.fragmentViewPager.setCurrentItem(pagerAdapter.count - 1)
    }

    private fun readSavedSection(): TopMenuSection? {
        val prefs = ServiceLocator.getInstance().require(ISharedPreferencesService::class.java)
        val jsonString = prefs.get("top-menu-prefs-key")
        // Gson returns null when the stored string is null, so no page is added at start.
        val section = Gson().fromJson(jsonString, TopMenuSection::class.java)
        return section
    }
}
