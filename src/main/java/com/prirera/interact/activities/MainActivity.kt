/*
 * Runs the app's main screen: the tab host view, its presenter, the end-side drawer that holds the
 * more menu, the action bar and incoming intents. onMAMCreate registers the activity on the Otto
 * bus and calls initViews, which builds MainViewImpl, the more presenter and MainPresenter, then
 * adds the view to the root layout. Intents are routed by a "StartReason" extra, a search action
 * or a link in the intent data. The active tab is saved as one integer and restored through
 * presenter.goToTab.
 */
package com.prirera.interact.activities

import android.app.SearchManager
import android.content.Intent
import android.content.res.Resources
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.annotation.RequiresApi
import androidx.drawerlayout.widget.DrawerLayout

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyRootBinding
import com.prirera.interact.events.MenuItemSelectedEvent
import com.prirera.interact.events.MoreItemSelectedEvent
import com.prirera.interact.fragments.BackStackFragment
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.helpers.TimelineAttachmentsHelper
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.main.MainPresenter
import com.prirera.interact.main.MainViewImpl
import com.prirera.interact.main.interfaces.ISearchViewListener
import com.prirera.interact.more.MorePresenter
import com.prirera.interact.search.ISearchFragmentHost
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import kotlinx.coroutines.Dispatchers

class MainActivity : BaseMVPActivity(), IMainActivity, ISearchFragmentHost {

    companion object {
        /**
         * Maps a tab position from 0 to 4 to its bottom-menu item id, so getTabIndex(getTabId(3))
         * gives 3. Any other index throws Error rather than an Exception, so a catch of Exception
         * does not stop it.
         */
        fun getTabId(tabIndex: Int): Int {
            return when (tabIndex) {
                0 -> R.id.action_home
                1 -> R.id.action_timeline
                2 -> R.id.action_address_book
                3 -> R.id.action_notifications
                4 -> R.id.action_search
                else -> throw Error("DEV ERROR: Unexpected index: $tabIndex")
            }
        }

        /**
         * Uses the same 0 to 4 positions as getTabId, and initViews uses position 0 for the first
         * title.
         */
        fun getTabTitleRes(tabIndex: Int): Int {
            return when (tabIndex) {
                0 -> R.string.tab_title_home
                1 -> R.string.tab_title_timeline
                2 -> R.string.tab_title_people
                3 -> R.string.tab_title_notifications
                4 -> R.string.tab_title_search
                else -> throw Error("DEV ERROR: Unexpected index: $tabIndex")
            }
        }

        /**
         * Inverse of getTabId; an unknown id throws Error.
         */
        fun getTabIndex(tabId: Int): Int {
            return when (tabId) {
                R.id.action_home -> 0
                R.id.action_timeline -> 1
                R.id.action_address_book -> 2
                R.id.action_notifications -> 3
                R.id.action_search -> 4
                else -> throw Error("DEV ERROR: Unexpected itemId: $tabId")
            }
        }

        val TAG: String = "MainActivity"
    }

    /**
     * Assigned in initViews; any access before onMAMCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: MainViewImpl
    /**
     * Holds one listener; a new registration replaces the earlier one.
     */
    private var searchViewListener: ISearchViewListener? = null
    private lateinit var presenter: MainPresenter

    /**
     * Reads the extra from the activity's current intent. It is called after setIntent in
     * onMAMNewIntent, so it sees the newest intent. Only "NotificationClicked" acts.
     */
    private fun handleStartReason() {
        intent?.getStringExtra("StartReason")?.let {
            if (it == "NotificationClicked") {
                presenter.requestNotificationsTab()
            }
        }
    }

    override fun openDrawer(gravity: Int) {
        view.binding.drawer?.openDrawer(gravity)
    }

    override fun registerSearchListener(listener: ISearchViewListener) {
        searchViewListener = listener
    }

    fun openTopMenu() {
        presenter.openTopMenu()
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun submitSearchQuery(query: String, submit: Boolean) {
        view.setSearchViewQuery(query)
        searchViewListener?.onSearchTextChanged(query, submit)
    }

    /**
     * With false, only the home button is enabled, and the display flags set by an earlier true
     * call stay as they were.
     */
    override fun setHomeAsUpEnabled(enabled: Boolean) {
        if (enabled) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        } else {
            supportActionBar?.setHomeButtonEnabled(true)
        }
    }

    override fun unregisterSearchListener(listener: ISearchViewListener) {
        // The equality check keeps a stale listener that unregisters late from clearing a newer
        // one.
        if (listener == searchViewListener) {
            searchViewListener = null
        }
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun isSearchOpen(): Boolean {
        // Search counts as open while the keyboard shows.
        return view.isKeyboardShowing()
    }

    /**
     * An open end drawer takes the first back press. Next, the back-stack fragments get the press.
     * If none handles it, the task goes to the background and the activity is not finished.
     */
    override fun onBackPressed() {
        if (view.binding.drawer.isDrawerOpen(Gravity.END)) {
            view.binding.drawer.closeDrawer(Gravity.END)
        } else {
            if (!BackStackFragment.dispatchBackPress(supportFragmentManager)) {
                moveTaskToBack(true)
            }
        }
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.appbar, menu)

        // The menu must be inflated before the view can wire its items.
        view.setupMenu(menu)
        return true
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // The activity is registered before initViews, so bus events can arrive once the drawer
        // and presenter exist.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
        initViews()
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        // The presenter leaves the bus before the activity does.
        presenter.unregisterBus()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    override fun onMAMNewIntent(intent: Intent) {
        super.onMAMNewIntent(intent)
        // setIntent must come first because handleStartReason reads the activity's intent.
        setIntent(intent)
        handleStartReason()

        if (android.content.Intent.ACTION_SEARCH == intent.action) {
            // A search intent without a query throws, is caught just below and is logged, so the
            // activity keeps running.
            try {
                val query = intent.getStringExtra(SearchManager.QUERY)
                    ?: throw IllegalArgumentException("IntentStringExtra[SearchManager.QUERY] was null")
                presenter.view?.setSearchQuery(query)
            } catch (ex:IllegalArgumentException) {
                ex.message?.let {
                    Log.w(TAG, it)
                }
            }
        } else {
            // AuthLogout uses INVISIBLE, which hides the content but keeps its layout space;
            // AuthLogin shows it again. Other reasons are handled only by handleStartReason.
            intent.getStringExtra("StartReason")?.let {
                when (it) {
                    "AuthLogin" -> {
                        setContentVisibility(View.VISIBLE)
                    }
                    "AuthLogout" -> {
                        setContentVisibility(View.INVISIBLE)
                    }
                    else -> {}
                }
            } ?: run {
                // Runs only when there is no StartReason. An invalid token leads to logout and
                // recreate. Link handling still runs in the same call.
                if (!ServiceLocator.getInstance().require(IAuthenticationService::class.java).isTokenValid()) {
                    ServiceLocator.getInstance().require(IAuthenticationService::class.java).logout()
                    recreate()
                }
                intent.data?.let {
                    // Only URIs that have a scheme are handed to EventHandler.openLink.
                    if (null != it.scheme) {
                        EventHandler.openLink(it.toString(), this)
                    }
                }
            }
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        // Each return to the foreground fetches the top menu again and tracks the user.
        presenter.fetchTopMenu()
        presenter.trackCurrentUser()
    }

    override fun onMAMSaveInstanceState(outState: Bundle) {
        super.onMAMSaveInstanceState(outState)
        // Clearing drops everything the superclass saved, so only ActiveTab survives. For example,
        // presenter.currentPage 2 is stored as 2.
        outState.clear()
        outState.putInt("ActiveTab", presenter.currentPage)
    }

    private fun closeEndDrawer() {
        view.binding.drawer.closeDrawer(Gravity.END)
    }

    /**
     * Both subscribers are delivered through the bus registered in onMAMCreate, and each closes
     * the end drawer.
     */
    @Subscribe
    fun onMenuItemSelected(evt:MenuItemSelectedEvent) {
        closeEndDrawer()
    }

    @Subscribe
    fun onMoreItemSelected(evt:MoreItemSelectedEvent) {
        closeEndDrawer()
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Hides the keyboard before opening the top menu, so it does not cover the menu.
            android.R.id.home -> {
                KeyboardHelper.hideKeyboard(findViewById<View>(android.R.id.content)!!)
                openTopMenu()
                true
            }

            // Consumed with no action here.
            R.id.menu_action_search -> {
                true
            }

            R.id.menu_action_more -> {
                openDrawer(Gravity.END)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // If all permissions are granted, the pending file is cleared before the download
            // starts, so a second result cannot start it again. On denial, the message is shown
            // only while the activity is not finishing.
            101 -> {
                if (PermissionsHelper.allGranted(grantResults)) {
                    TimelineAttachmentsHelper.pendingFile?.let {
                        TimelineAttachmentsHelper.pendingFile = null
                        TimelineAttachmentsHelper.requestDownload(this, it, TimelineAttachmentsHelper.DownloadResultReceiver(this))
                    }
                } else if (!isFinishing) {
                    val msg: String = resources.getString(R.string.allow_permissions_for_file_download)
                    PopupHelper.showTextMessage(this, msg)
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // -1 is the default and means no tab was saved.
        val prevTab: Int = savedInstanceState.getInt("ActiveTab", -1)
        if (-1 != prevTab) {
            presenter.goToTab(prevTab)
        }
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun onStart() {
        super.onStart()
        // Refreshes presenter data each time the activity becomes visible.
        presenter.refreshOnResume()
    }

    override fun onStop() {
        super.onStop()
        // If no page is selected when the activity stops, the presenter selects home.
        presenter.selectHomeIfNoPage()
    }

    private fun initMorePresenter() {
        // This local presenter shadows the field. MorePresenter and the menuMore view are linked
        // to each other.
        val presenter: MorePresenter = MorePresenter(this)
        view.binding.menuMore.setPresenter(presenter)
        presenter.bindView(view.binding.menuMore)
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    private fun initViews() {
        // The view must exist first, because initMorePresenter reads view.binding.
        view = MainViewImpl(this, null, supportFragmentManager)

        initMorePresenter()

        // The presenter posts its work on the main dispatcher.
        presenter = MainPresenter(this, Dispatchers.Main)
        presenter.fetchTopMenu()

        view.let { v ->
            binding.rootLayout.addView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            v.setPresenter(presenter)
            presenter.attachView(v)
        }
        // Runs after attachView, so the presenter can switch to the notifications tab.
        handleStartReason()

        // The toolbar must be set as the action bar before the title and elevation calls can reach
        // it.
        setSupportActionBar(view.binding.toolbar)
        title = resources.getString(getTabTitleRes(0))
        view.binding.drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(view: View) {
                super.onDrawerOpened(view)
                // Scrolls the more menu back to the top each time the drawer opens.
                this@MainActivity.view.binding.menuMore.scrollToTop()
            }
        })
    }

    override fun setContentVisibility(visibility: Int) {
        // Switches the whole root layout, which holds the main view.
        binding.rootLayout.visibility = visibility
    }

    override fun setActionBarTitle(title: String?) {
        supportActionBar?.setTitle(title)
    }

    override fun getSearchBarOffset(): Float {
        // The search bar offset is stored as the action bar elevation; with no action bar it reads
        // 0 and writes do nothing.
        return supportActionBar?.elevation ?: 0f
    }

    override fun setSearchBarOffset(offset: Float) {
        supportActionBar?.elevation = offset
    }

    /**
     * The binding is inflated on first access, which first happens in onMAMCreate through
     * getViewBinding.
     */
    private val binding: ActivityEmptyRootBinding by lazy {
        ActivityEmptyRootBinding.inflate(layoutInflater)
    }

    override fun getViewBinding(): ActivityEmptyRootBinding {
        // Returns the same lazily inflated instance on every call.
        return binding
    }
}
