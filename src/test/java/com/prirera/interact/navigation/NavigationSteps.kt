package com.prirera.interact.navigation

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.ContentAreaActivity
import com.prirera.interact.activities.SideMenuActivity
import com.prirera.interact.activities.TopMenuActivity
import com.prirera.interact.activities.WebViewActivity
import com.prirera.interact.helpers.FragmentHelperAdapter
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.find
import com.prirera.interact.interfaces.ISharedPreferencesService

/** The steps a user takes through the menus, shared by the navigation tests. */
internal class NavigationSteps(private val host: AppHost) {

    /** Taps the menu (burger) button at the start of the current screen's toolbar. */
    fun tapMenuButton() {
        val toolbar = host.view<Toolbar>(R.id.toolbar)
        host.waitFor("menu button") { toolbar.navigationIcon != null }
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        host.idle()
    }

    /** On the main screen: the profile icon opens the More drawer. */
    fun openMoreDrawer(): DrawerLayout {
        val toolbar = host.view<Toolbar>(R.id.toolbar)
        val drawer = host.view<DrawerLayout>(R.id.drawer)
        val icon = toolbar.menu.findItem(R.id.menu_action_more).actionView!!
        host.waitFor("profile icon") { icon.hasOnClickListeners() }
        icon.performClick()
        // The display's frames drive the drawer's slide (DrawerLayout.computeScroll); Robolectric draws none.
        host.waitFor("drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.END) }
        return drawer
    }

    /** The page in front in the top or side menu's pager. */
    fun menuPage(): View {
        val pager = host.view<ViewPager>(R.id.fragment_view_pager)
        host.waitFor("menu page") { (pager.adapter?.count ?: 0) > pager.currentItem }
        return (pager.adapter as FragmentHelperAdapter).getItem(pager.currentItem).requireView()
    }

    /** The rows of the menu page in front: title, and whether its chevron (more levels) shows. */
    fun menuRows(): List<Pair<String, Boolean>> {
        val list = menuPage().find<RecyclerView>(R.id.fragment_top_menu_2_recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.find<TextView>(R.id.list_item_top_menu_section_title_tv).text.toString() to
                (it.find<View>(R.id.list_item_top_menu_chevron).visibility == View.VISIBLE)
        }
    }

    fun tapMenuRow(title: String) {
        val list = menuPage().find<RecyclerView>(R.id.fragment_top_menu_2_recycler_view)
        host.waitFor("menu row $title") { menuRows().any { it.first == title } }
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.find<TextView>(R.id.list_item_top_menu_section_title_tv).text.toString() == title }
        check(row.find<View>(R.id.list_item_top_menu_section).performClick())
        host.settle()
    }

    /** From the main screen: the top menu, once the main screen has fetched and stored it. */
    fun openTopMenu(): TopMenuActivity {
        val prefs = ServiceLocator.instance.require(ISharedPreferencesService::class.java)
        host.waitFor("top menu") { prefs.get("top-menu-prefs-key") != null }
        tapMenuButton()
        return host.await<TopMenuActivity>()
    }

    /** From the main screen: the top menu's section [title] (under [parent] if given), a content area. */
    fun openContentArea(parent: String?, title: String): ContentAreaActivity {
        openTopMenu()
        parent?.let { tapMenuRow(it) }
        tapMenuRow(title)
        return host.await<ContentAreaActivity>()
    }

    /** From the main screen: a page of a top level section, through the section's side menu. */
    fun openPage(section: String, page: String): WebViewActivity {
        openContentArea(null, section)
        openSideMenu()
        tapMenuRow(section)
        tapMenuRow(page)
        return host.await<WebViewActivity>()
    }

    /** From a content area: its side menu, once the area's results and menu have loaded. */
    fun openSideMenu(): SideMenuActivity {
        tapMenuButton()
        return host.await<SideMenuActivity>()
    }
}
