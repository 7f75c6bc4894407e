/*
 * Shows a single timeline post, read as JSON from the launching intent, in a full-screen view
 * under a toolbar. On create the item is parsed, the view is added, and a presenter is built with
 * a download result receiver, registered on the bus, given the item and bound to the view; without
 * the extra the activity finishes at once. The options menu, built later, shows the post options
 * only to the post's author and hands the current person id to the presenter. A permission result
 * with request code 101 resumes a pending attachment download, and the presenter leaves the bus on
 * destroy.
 */
package com.prirera.interact.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.helpers.TimelineAttachmentsHelper
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.timeline.postExpanded.presenter.TimelinePostExpandedPresenter
import com.prirera.interact.timeline.postExpanded.viewimpls.TimelinePostExpandedViewImpl

class TimelinePostExpandedActivity : BaseMVPActivity() {
    companion object {}

    private val bindingLazy = lazy { ActivityEmptyWithToolbarBinding.inflate(layoutInflater) }
    private val binding: ActivityEmptyWithToolbarBinding by bindingLazy

    /**
     * Returns the binding whose first access inflates the layout through layoutInflater.
     */
    override fun getViewBinding(): ActivityEmptyWithToolbarBinding {
        return binding
    }

    /**
     * Set once in loadItemFromIntent, before setupPresenter passes it on and before the menu
     * compares its actorId.
     */
    private lateinit var item: TimelineItem

    private lateinit var viewImpl: TimelinePostExpandedViewImpl
    private lateinit var presenter: TimelinePostExpandedPresenter
    /**
     * Stays null until onCreateOptionsMenu finds the options entry.
     */
    private var optionsMenuItem: MenuItem? = null

    private var appIconMenuItem: MenuItem? = null

    private lateinit var resultReceiver: IDownloadResultReceiver

    private val prefsService = ServiceLocator.getInstance().require(ISharedPreferencesService::class.java)

    private fun addViewImpl() {
        viewImpl = TimelinePostExpandedViewImpl(this)
        binding.rootLayout.addView(viewImpl, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun parseItem(itemJson: String?): TimelineItem? {
        return AssetsHelper.fromJson(itemJson, TimelineItem::class.java)
    }
    /**
     * Reads the POST_ITEM extra; a null or empty string ends the activity before any view or
     * presenter exists, so item and presenter stay unset. Otherwise the order matters: the item is
     * parsed before setupPresenter hands it on, and viewImpl is added before the presenter binds
     * to it and before a configuration is applied to it.
     */
    private fun loadItemFromIntent() {
        val itemJson = intent.getStringExtra("POST_ITEM")
        if (itemJson.isNullOrEmpty()) {
            finish()
            return
        }
        setupToolbar(binding.toolbar, R.string.timeline_post_title)
        item = parseItem(itemJson)!!
        addViewImpl()
        setupPresenter()
        // The first layout follows the application's current configuration; later changes arrive
        // through onConfigurationChanged.
        val config = applicationContext.resources.configuration
        viewImpl.applyConfiguration(config)
    }

    /**
     * The receiver is created first because the presenter takes it and onRequestPermissionsResult
     * reuses it for a resumed download; the presenter gets the item before the view is bound.
     */
    private fun setupPresenter() {
        resultReceiver = TimelineAttachmentsHelper.DownloadResultReceiver(this)
        presenter = TimelinePostExpandedPresenter(this, resultReceiver)
        presenter.registerBus()
        presenter.updateItem(item)
        presenter.bindView(viewImpl)
    }

    // The options entry is only offered to the author of the post.
    private fun updateOptionsMenuVisibility() {
        // Does nothing until onCreateOptionsMenu has found the item, so the current person id is also
        // set only after the menu is built.
        if (optionsMenuItem == null) return
        // For example, when the current person's id equals the post's actorId the entry shows;
        // with no current person or another author it stays hidden.
        val currentPerson = ServiceLocator.getInstance().require(IPersonService::class.java).getCurrentPerson()
        optionsMenuItem?.isVisible = currentPerson != null && item.actorId == currentPerson.id

        // The current person id is set only when a current person exists.
        if (currentPerson != null) {
            presenter.setCurrentPersonId(currentPerson.id)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes each new configuration to the view so its layout can follow rotation or other
        // changes.
        viewImpl.applyConfiguration(newConfig)
    }

    /**
     * Inflates the app bar menu first and loads the stored app_logo into the app icon entry's
     * image view, then adds this screen's menu. The options entry starts hidden and
     * updateOptionsMenuVisibility decides whether to show it.
     */
    @RequiresApi
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.appbar, menu)
        appIconMenuItem = menu?.findItem(R.id.menu_app_icon_item)
        val icon = (appIconMenuItem?.actionView as ImageView?)
        val appLogo = prefsService.get("app_logo")
        ImageHelper.loadFromBaseUrl(icon, appLogo)
        menuInflater.inflate(R.menu.activity_timeline_post_expanded, menu)
        optionsMenuItem = menu?.findItem(R.id.action_options)
        optionsMenuItem?.isVisible = false
        updateOptionsMenuVisibility()
        return true
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Everything this screen shows is built here, after the base class has set itself up.
        loadItemFromIntent()
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        // presenter stays unset when the activity finished for want of an item.
        if (::presenter.isInitialized) {
            presenter.unregisterBus()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The options entry opens the presenter's post options; every other item goes to the base
        // class.
        if (item.itemId == R.id.action_options) {
            presenter.showPostOptions()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 101 is handled. On a full grant the pending file is cleared before the
        // download is requested, so it is requested only once; on denial a message explains why,
        // unless the activity is finishing.
        if (requestCode == 101) {
            if (PermissionsHelper.allGranted(grantResults)) {
                val f = TimelineAttachmentsHelper.pendingFile
                f?.let {
                    TimelineAttachmentsHelper.pendingFile = null
                    TimelineAttachmentsHelper.requestDownload(this, it, resultReceiver)
                }
            } else if (!isFinishing) {
                val message = resources.getString(R.string.allow_permissions_for_file_download)
                PopupHelper.showTextMessage(this, message)
            }
        }
    }
}
