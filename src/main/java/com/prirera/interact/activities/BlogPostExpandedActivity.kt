/*
 * Shows one expanded blog post inside a drawer layout whose end drawer holds the "more" menu. On
 * create it sets up the toolbar and gives the more menu its own MorePresenter. It then adds a
 * BlogPostExpandedViewImpl to the root container, attaches it to a BlogPostExpandedPresenter that
 * loads the post, and registers the activity on the Otto bus. When the options menu is built, that
 * same presenter loads the author icon into the more item, and the stored app logo goes into the
 * icon item. Menu or more-item events from the bus close the drawers, and back closes an open
 * drawer before leaving the screen.
 */
package com.prirera.interact.activities

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.blogs.BlogPostExpandedPresenter
import com.prirera.interact.blogs.BlogPostExpandedViewImpl
import com.prirera.interact.databinding.ActivityEmptyWithToolbarAndRightMoreTabBinding
import com.prirera.interact.events.MenuItemSelectedEvent
import com.prirera.interact.events.MoreItemSelectedEvent
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.more.MorePresenter
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class BlogPostExpandedActivity : BaseMVPActivity(), IBlogPostExpandedActivity {
    companion object {

    }

    private lateinit var presenter: BlogPostExpandedPresenter
    private var moreMenuItem: MenuItem? = null
    private var appIconMenuItem: MenuItem? = null
    private lateinit var blogPostView: BlogPostExpandedViewImpl


    /**
     * Resolved from the ServiceLocator when the activity object is constructed, before onMAMCreate
     * runs.
     */
    private val sharedPreferences: ISharedPreferencesService = ServiceLocator.getInstance().require(
            ISharedPreferencesService::class.java)

    private fun closeDrawers() {
        binding.drawerLayout.closeDrawers()
    }

    private fun setUpPresenter() {
        // The view is added to the layout before the presenter gets it, so loadBlogPost renders
        // into a view that is already on screen.
        blogPostView = BlogPostExpandedViewImpl(this, null)
        binding.rootContainer.addView(blogPostView)
        presenter = BlogPostExpandedPresenter(this)
        presenter.attachView(blogPostView)
        presenter.loadBlogPost()
    }

    private fun setUpDrawerListener() {
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(view: View) {
                super.onDrawerOpened(view)
                // Runs on every drawer opening, start or end, so the more menu always shows from
                // its top.
                binding.menuMore.scrollToTop()
            }
        })
    }

    private fun setUpMorePresenter() {
        val presenter = MorePresenter(this)
        binding.menuMore.setPresenter(presenter)
        presenter.bindView(binding.menuMore)
    }

    private fun updateAppLogo() {
        // The logo is shown only on API 26 and above; otherwise, or when no "app_logo" is stored,
        // the item keeps the visibility it was inflated with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sharedPreferences.get("app_logo") != null) {
                appIconMenuItem?.isVisible = true
                ImageHelper.loadFromBaseUrl(appIconMenuItem?.actionView as ImageView?,
                        sharedPreferences.get("app_logo"))
            }
        }
    }

    /**
     * Reads the lateinit presenter, so it depends on setUpPresenter having run in onMAMCreate
     * before the options menu is built.
     */
    private fun updateMoreIcon() {
        moreMenuItem?.isVisible = true
        // The item is made visible first, so it still shows when the return skips loading the icon
        // because the item or its action view is null.
        val item = moreMenuItem?.actionView as ImageView? ?: return
        presenter.loadAuthorIcon(item)
    }

    override fun getViewBinding(): ActivityEmptyWithToolbarAndRightMoreTabBinding {
        return binding
    }

    override fun onBackPressed() {
        // The end drawer is checked first, and a single press closes at most one drawer.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
        } else if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.appbar, menu)
        // Items are looked up only after inflation; findItem returns null if the menu lacks an id,
        // and the updates then do nothing.
        moreMenuItem = menu.findItem(R.id.menu_action_more)
        updateMoreIcon()
        appIconMenuItem = menu.findItem(R.id.menu_app_icon_item)
        updateAppLogo()
        return true
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setupToolbar(binding.toolbar, R.string.blog_post)
        setSupportActionBar(binding.toolbar)
        setUpMorePresenter()
        setUpPresenter()
        setUpDrawerListener()
        // Registration lets the @Subscribe handlers below receive events; onMAMDestroy undoes it.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
        // The presenter is also taken off the bus here.
        ServiceLocator.getInstance().require(Bus::class.java).unregister(presenter)
    }

    @Subscribe
    fun onMenuItemSelected(evt: MenuItemSelectedEvent) {
         closeDrawers()
    }

    @Subscribe
    fun onMoreItemSelected(evt: MoreItemSelectedEvent) {
        closeDrawers()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_action_more -> {
                // Opens the end drawer, where the more menu lives.
                openDrawer(GravityCompat.END)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /*
    * Opens the given drawer.
    * */
    fun openDrawer(gravity: Int) {
        binding.drawerLayout.openDrawer(gravity)
    }


    /**
     * Inflated on first access; getViewBinding and every binding use share this one instance.
     */
    private val binding: ActivityEmptyWithToolbarAndRightMoreTabBinding by lazy {
        ActivityEmptyWithToolbarAndRightMoreTabBinding.inflate(layoutInflater) }
}
