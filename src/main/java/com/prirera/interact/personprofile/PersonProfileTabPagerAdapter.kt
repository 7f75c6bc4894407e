/*
 * Supplies the profile's tab fragments: contact details at position 0, blogs at 1, and contact
 * details again for any other position. The tab count comes from the constructor, not from the two
 * distinct fragment types, so a count above 2 yields extra contact details tabs.
 */
package com.prirera.interact.personprofile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prirera.interact.personprofile.blog.PersonBlogsListingFragment
import com.prirera.interact.personprofile.contactdetails.ContactDetailsFragment

class PersonProfileTabPagerAdapter
    (fm: FragmentManager, //integer to count number of tabs
     private val totalTabs: Int
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                ContactDetailsFragment()
            }
            1 -> PersonBlogsListingFragment()
            else -> ContactDetailsFragment()
        }
    }

    override fun getCount(): Int {
        return totalTabs
    }
}
