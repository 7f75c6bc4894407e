/*
 * Acts as the main screen's view: it inflates ActivityMainBinding into itself, routes
 * bottom-navigation selections to a MainPresenter, and carries out the presenter's IMainView calls
 * on the toolbar, bottom bar and view pager. The host must call setPresenter before any navigation
 * selection or setupViewPager, and setupMenu once the options menu exists. Until setupMenu runs,
 * the search, more and app-icon items stay null and calls that use them do nothing. Search text
 * goes from the SearchView listeners to activity.submitSearchQuery, while tab switches go through
 * pagerAdapter, which setupViewPager rebuilds. A tenant highlight color, when present, tints the
 * checked bottom-navigation icon.
 */
package com.prirera.interact.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.activities.TopMenuActivity
import com.prirera.interact.activities.viewpager.MainPagerAdapter
import com.prirera.interact.databinding.ActivityMainBinding
import com.prirera.interact.fragments.HostFragment
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.main.interfaces.IMainView

/**
 * Built in code with the activity and fragment manager, so the standard XML-inflation View
 * constructors are not provided.
 */
@SuppressLint("ViewConstructor")
class MainViewImpl(
    val activity: MainActivity,
    attrs: AttributeSet?,
    private val fragmentManager: FragmentManager
) : LinearLayout(activity, attrs), IMainView {

    /**
     * Must be set through setPresenter before any bottom-navigation selection or setupViewPager,
     * or access throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MainPresenter

    /**
     * Set by setupMenu; null before it runs or when the menu lacks the item, which is why every
     * use is null-safe.
     */
    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null
    private var appIconItem: MenuItem? = null
    /**
     * Replaced by a new adapter on each setupViewPager call; null until the first call.
     */
    private var pagerAdapter: MainPagerAdapter? = null

    private var appIconView: ImageView? = null
    private var moreItem: MenuItem? = null
    /**
     * Read once at construction; null when tenant info or its colors are missing, and then
     * setSelectedTab leaves the icon tint unchanged.
     */
    private val tenantPrimaryColor = ServiceLocator
        .getInstance()
        .require(ITenantInformationService::class.java)
        .getTenantInfo()?.tenantColors?.highlightColor

    /**
     * Attaches the inflated layout to this view; the first access happens in init.
     */
    val binding: ActivityMainBinding by lazy {
        ActivityMainBinding.inflate(LayoutInflater.from(context), this, true)
    }

    companion object {
        /**
         * Resolved once when the class is initialized and shared by every instance.
         */
        private val sharedPreferences: ISharedPreferencesService = ServiceLocator
            .getInstance()
            .require(ISharedPreferencesService::class.java)
    }

    init {

        // The presenter is only read when an item is selected, so it may be set after construction
        // but before the first selection.
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item -> presenter.onNavigationItemSelected(item) }
        // Clearing the tint shows icons in their own colors until a tint list is applied by
        // setSelectedTab or setToolbarNavigationIconColor.
        binding.bottomNavigation.itemIconTintList = null
    }

    private fun bindMoreItemView() {
        // Returns when the more item or its action view is absent.
        val imageView = moreItem?.actionView as ImageView? ?: return
        presenter.loadProfileIcon(imageView)
    }

    private fun setupSearchExpandListener() {
        val onActionExpandListener = object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the search removes the current tab's search fragment.
                pagerAdapter?.closeSearchFragment(binding.viewpager.currentItem)
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Only page 4 gets the search hint and a search fragment on expand; other pages
                // just open the field.
                if (presenter.currentPage == 4) {
                    searchView?.queryHint = resources.getString(R.string.search_everything)
                    pagerAdapter?.showSearchFragment(binding.viewpager.currentItem)
                }
                return true
            }
        }
        searchItem?.setOnActionExpandListener(onActionExpandListener)
    }

    private fun setupSearchQueryListener() {
        val onQueryTextListener = object : SearchView.OnQueryTextListener {
            // Each keystroke is forwarded with false and an explicit submit with true; returning
            // true marks the event handled.
            override fun onQueryTextChange(newText: String): Boolean {
                activity.submitSearchQuery(newText, false)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                activity.submitSearchQuery(query, true)
                return true
            }
        }
        searchView?.setOnQueryTextListener(onQueryTextListener)
    }

    private fun configureSearchView() {
        // Keeps the field permanently expanded and hides the magnifier icon so the text starts at
        // the view's start edge.
        searchView?.isIconified = false
        searchView?.setIconifiedByDefault(false)
        val searchImgIcon = searchView?.findViewById<ImageView>(R.id.search_mag_icon)
        searchImgIcon?.visibility = View.GONE
        searchImgIcon?.setImageDrawable(null)
        searchView?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        searchView?.findViewById<TextView>(R.id.search_src_text)?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }

    /**
     * Stores the raw JSON under a fixed key through its own service lookup rather than the
     * companion instance.
     */
    override fun saveTopMenu(topMenuJson: String) {
        ServiceLocator
            .getInstance()
            .require(ISharedPreferencesService::class.java)
            .putString("top-menu-prefs-key", topMenuJson)
    }

    override fun setSearchQuery(query: String) {
        pagerAdapter?.searchPeople(query)
    }

    override fun openTopMenu() {
        val intent = Intent(activity, TopMenuActivity::class.java)
        activity.startActivity(intent)
    }

    override fun showProgress() {
        binding.mainActivityProgressbarScreen.visibility = View.VISIBLE
    }

    /**
     * Requires setupViewPager to have run and the tab to hold a HostFragment, otherwise the cast
     * throws.
     */
    override fun scrollTabToTop(tabIndex: Int) {
        (pagerAdapter?.getItem(tabIndex) as HostFragment).scrollToTop()
    }

    override fun hideProgress() {
        binding.mainActivityProgressbarScreen.visibility = View.GONE
    }

    override fun logTopMenuError(exception: Throwable) {
        Log.d(MainActivity.TAG, "Top Menu Failed: ${exception.localizedMessage}")
    }

    override fun resetBottomNavigation() {
        // Clearing before re-inflating restores items that setTimelineTabVisibility removed.
        binding.bottomNavigation.menu.clear()
        binding.bottomNavigation.inflateMenu(R.menu.bottom_navbar)
    }

    /**
     * Clears the old adapter's tabs before replacing it. The presenter must be set because it is
     * registered as the page-change listener.
     */
    override fun setupViewPager() {
        pagerAdapter?.clearTabs()
        pagerAdapter = MainPagerAdapter(fragmentManager)
        binding.viewpager.swipingEnabled = false
        // Keeps up to four pages on each side alive, so tab fragments survive switching.
        binding.viewpager.offscreenPageLimit = 4
        binding.viewpager.adapter = pagerAdapter
        binding.viewpager.addOnPageChangeListener(presenter)
    }

    override fun onTabChanged(old: Int, new: Int) {
        pagerAdapter?.switchTab(old, new)
        // Collapsing fires onMenuItemActionCollapse, which closes the search fragment of the
        // pager's current item.
        searchItem?.collapseActionView()

        // Search stays visible when any link in the chain is null; it is hidden only when the new
        // tab's current fragment asks for that.
        val hideSearch = pagerAdapter?.getItem(new)?.getCurrentFragment()?.isSearchHidden() ?: false
        searchItem?.isVisible = !hideSearch
    }

    fun isKeyboardShowing(): Boolean {
        // Reports false when there is no search view.
        return searchView?.let { KeyboardHelper.isKeyboardShown(it) } ?: false
    }

    override fun setAppIcon(appLogo: String?) {
        // Does nothing when the logo is null or setupMenu found no app-icon view.
        appLogo?.let {
            appIconView?.let { imageView ->
                ImageHelper.loadFromBaseUrl(imageView, it)
            }
        }
    }

    override fun setNotificationDotVisible(show: Boolean) {
        // Swaps the notification tab's icon between the dotted and plain drawables.
        if (show) {
            binding.bottomNavigation.menu.findItem(R.id.action_notifications)
                .setIcon(R.drawable.selector_tab_notification_dot)
        } else {
            binding.bottomNavigation.menu.findItem(R.id.action_notifications)
                .setIcon(R.drawable.ic_tab_notification)
        }

    }

    fun setPresenter(presenter: MainPresenter) {
        this.presenter = presenter
    }

    fun setSearchViewQuery(text: String) {
        // Skips equal text, so when the current query is "ab" and text is "ab", onQueryTextChange
        // and submitSearchQuery are not triggered again.
        if (searchView?.query.toString() != text) {
            searchView?.setQuery(text, false)
        }
    }

    override fun setSelectedTab(tabIndex: Int) {
        val menuItemId = MainActivity.getTabId(tabIndex)
        binding.bottomNavigation.selectedItemId = menuItemId
        // Moves the pager without animation, and only when it is not already on the tab.
        if (binding.viewpager.currentItem != tabIndex) {
            binding.viewpager.setCurrentItem(tabIndex, false)
        }

        tenantPrimaryColor?.let {
            // The first matching state spec wins: an unchecked item gets textGrey and a checked
            // item gets the tenant color.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked), // Unchecked
                intArrayOf(android.R.attr.state_checked)  // Checked
            )

            // Define corresponding colors for each state
            val colors = intArrayOf(
                ContextCompat.getColor(context, R.color.textGrey),     // Color for unchecked state
                it          // Color for checked state
            )

            val menuColor = ColorStateList(states, colors)

            binding.bottomNavigation.itemIconTintList = menuColor
        }


    }

    override fun setTimelineTabVisibility(visible: Boolean) {
        // Removal is one-way here; showing the tab again needs resetBottomNavigation.
        if (!visible && binding.bottomNavigation.menu.findItem(R.id.action_timeline) != null) {
            binding.bottomNavigation.menu.removeItem(R.id.action_timeline)
        }
    }

    override fun setToolbarNavigationIconColor(highlightColor: Int?) {
        // A null color leaves both the toolbar icon and the bottom-bar tint untouched; otherwise
        // this replaces the tint list set by setSelectedTab.
        highlightColor?.let {
            binding.toolbar.navigationIcon?.setTint(it)

            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked), // Unchecked
                intArrayOf(android.R.attr.state_checked)  // Checked
            )

            // Define corresponding colors for each state
            val colors = intArrayOf(
                ContextCompat.getColor(context, R.color.textGrey),     // Color for unchecked state
                highlightColor          // Color for checked state
            )

            val menuColor = ColorStateList(states, colors)

            binding.bottomNavigation.itemIconTintList = menuColor
        }
    }

    override fun setToolbarTextColor(color: Int) {
        binding.toolbar.setTitleTextColor(color)
    }

    /**
     * Items must be found before the listeners and configuration below run, since those only act
     * on non-null views.
     */
    fun setupMenu(menu: Menu) {
        searchItem = menu.findItem(R.id.menu_action_search)
        searchView = searchItem?.actionView as SearchView?

        moreItem = menu.findItem(R.id.menu_action_more)?.apply {
            isVisible = true
        }

        appIconItem = menu.findItem(R.id.menu_app_icon_item)
        setupSearchExpandListener()
        configureSearchView()
        setupSearchQueryListener()
        bindMoreItemView()

        // Shows the logo stored under "app_logo" at once; a later setAppIcon call reloads it into
        // the same view.
        val imageView = appIconItem?.actionView as ImageView? ?: return
        appIconView = imageView
        ImageHelper.loadFromBaseUrl(imageView, sharedPreferences.get("app_logo"))
    }
}
