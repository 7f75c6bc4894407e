/*
 * Shows a swipeable pager of timeline images and videos, built from JSON strings passed in the
 * launching intent, and lets the user save the displayed file to Downloads. A vertical Slidr drag
 * closes the screen, and its listener fades the background and hides the action bar during the
 * drag. Media pages report back through the host callbacks to set whether the current item can be
 * downloaded and to show or hide the controls. The download flow runs from the menu action,
 * through the storage permission check, to a background cache copy or download, and then to
 * onDownloadResult. The menu item may not exist yet when a page reports, so the last state is kept
 * in downloadEnabled and applied once the menu is created.
 */
package com.prirera.interact.activities

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityViewMediaBinding
import com.prirera.interact.enums.DownloadResult
import com.prirera.interact.extensions.hasStoragePermissions
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.prirera.interact.interfaces.IDownloadService
import com.prirera.interact.models.TimelineFile
import com.prirera.interact.timeline.mediaAdapter.ImagesAndVideosAdapter
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrInterface
import com.r0adkll.slidr.model.SlidrListener
import com.r0adkll.slidr.model.SlidrPosition
import kotlin.math.max

/**
 * Display medias (images and videos)
 */
class ViewMediaActivity : BaseActivity(), IDownloadResultReceiver, IMediaFragmentHost {

    companion object

    /**
     * Set in onMAMCreate and exposed as slidrInterface; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var slidrLock: SlidrInterface
    private var fullscreen = false

    // Will be true if we can download currently the item that is displayed
    // When we are downloading the file, this is set to false
    private var downloadEnabled = false
    /**
     * Null until onCreateOptionsMenu runs, so updateDownloadIcon only records the state until
     * then.
     */
    private var downloadMenuItem: MenuItem? = null


    private val downloadService = ServiceLocator.instance.require(IDownloadService::class.java)
    /**
     * Inflated on first access, which is through getViewBinding or onMAMCreate.
     */
    private val binding: ActivityViewMediaBinding by lazy { ActivityViewMediaBinding.inflate(layoutInflater) }
    /**
     * Filled once in onMAMCreate; list indices line up with the pager positions, which is how the
     * current item is looked up.
     */
    private val timelineFileList = ArrayList<TimelineFile>()
    private lateinit var imagesAndVideosAdapter: ImagesAndVideosAdapter

    override val slidrInterface: SlidrInterface
        get() = slidrLock

    override fun shouldLockPortrait(): Boolean = fullscreen

    override fun getViewBinding(): ActivityViewMediaBinding = binding

    private fun startDownload() {
        // Disabling the action first keeps a second tap from starting another copy or download of
        // the same file while this one runs.
        updateDownloadIcon(false)
        val currentIndex = binding.viewPager.currentItem
        val timelineFile = timelineFileList[currentIndex]

        // A cached copy of the file is copied into Downloads first. A new download starts only if
        // nothing is cached, or if copying the cached copy failed.
        ThreadHelper.runInBackground {
            // True when nothing is cached or copyCacheToDownloads returned false; for example, a
            // cached file that copies successfully gives false and no download.
            val taskHasBeenDeleted =
                if (downloadService.isCached(timelineFile)) !downloadService.copyCacheToDownloads(timelineFile)
                else true
            if (taskHasBeenDeleted) {
                // This activity is the receiver, so the outcome comes back through
                // onDownloadResult.
                downloadService.downloadTimelineFile(timelineFile.toJson(), this)
            }
        }
    }

    override fun onDownloadResult(resultCode: DownloadResult, resultData: Bundle?) {
        // A successful download leaves the action disabled; any other result enables it again so
        // the user can retry.
        if (resultCode == DownloadResult.Success) updateDownloadIcon(false)
        else updateDownloadIcon(true)
    }

    override fun setDownloadEnabled(downloadEnabled: Boolean) {
        updateDownloadIcon(downloadEnabled)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_view_media, menu)
        downloadMenuItem = menu?.findItem(R.id.action_download)
        // Applies the state that pages may have reported before the menu existed.
        updateDownloadIcon(downloadEnabled)
        return true
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.close))
        title = ""


        // The scrims are fully transparent, so the fading is done by SliderListener; edge(false)
        // allows the drag to begin anywhere on the screen.
        val config = SlidrConfig.Builder()
            .position(SlidrPosition.VERTICAL)
            .sensitivity(0.1f)
            .scrimStartAlpha(0.0f)
            .scrimEndAlpha(0.0f)
            .velocityThreshold(2400f)
            .distanceThreshold(0.3f)
            .edge(false)
            .listener(SliderListener())
            .build()
        slidrLock = Slidr.attach(this, config)

        val filesJson = intent.getStringArrayListExtra("TimelineFiles")
        // Entries that fail to parse are skipped, so the list can be shorter than the extra, and
        // the "Position" extra is applied to this filtered list.
        if (filesJson != null) for (fileJson in filesJson) {
            val file = TimelineFile.fromJson(fileJson)
            if (file != null) timelineFileList.add(file)
        }

        imagesAndVideosAdapter = ImagesAndVideosAdapter(this, supportFragmentManager, timelineFileList)
        binding.viewPager.adapter = imagesAndVideosAdapter

        // Falls back to the first page when the extra is absent.
        binding.viewPager.currentItem = intent.getIntExtra("Position", 0)

    }

    override fun onMAMPause() {
        super.onMAMPause()
        // Stops playback when the screen leaves the foreground.
        imagesAndVideosAdapter.pauseAllVideos()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_download -> {
                // Without permission the download waits until onRequestPermissionsResult reports a
                // grant.
                if (!hasStoragePermissions) PermissionsHelper.requestStoragePermissions(this)
                else startDownload()
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only request code 101 is handled; results for other codes are ignored.
            101 -> {
                if (PermissionsHelper.allGranted(grantResults)) startDownload()
                else PopupHelper.showTextMessage(
                    this,
                    resources.getString(R.string.allow_permissions_for_file_download)
                )
            }
        }
    }

    private fun updateDownloadIcon(downloadEnabled: Boolean) {
        this.downloadEnabled = downloadEnabled
        downloadMenuItem?.isEnabled = downloadEnabled
        if (!downloadEnabled) {
            // mutate gives the icon its own state, so the multiply tint and its removal only
            // affect this menu item's drawable.
            val drawable = downloadMenuItem?.icon?.mutate()
            drawable?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.menuItemDisabled
                ), PorterDuff.Mode.MULTIPLY
            )
        } else downloadMenuItem?.icon?.mutate()?.clearColorFilter()
    }

    override fun setControlsVisibility(vis: Int) {
        if (supportActionBar == null) return
        // Any value other than View.VISIBLE hides the bar.
        if (vis == View.VISIBLE) supportActionBar!!.show()
        else supportActionBar!!.hide()
    }

    override fun onItemContentShown(item: TimelineFile, downloadEnabled: Boolean) {
        // Returns -1 when no file matches, and -1 never equals a pager position; with duplicate
        // GUIDs the first match wins.
        val currentIndex = timelineFileList.indexOfFirst { it.fileGuid == item.fileGuid }
        // Only the page currently shown may change the download state, so reports from other pages
        // are ignored.
        if (currentIndex == binding.viewPager.currentItem) {
            updateDownloadIcon(downloadEnabled)
        }
    }

    override fun toggleControls() {
        val actionBar = supportActionBar ?: return
        if (actionBar.isShowing) actionBar.hide()
        else actionBar.show()
    }

    inner class SliderListener : SlidrListener {
        /**
         * Triggered every time the slide position changes; fades the background along with it.
         *
         * @param percent how far along the slide has gone.
         */
        override fun onSlideChange(percent: Float) {
            val background = binding.mediaLayout.background
            val factor = 255
            // The resulting alpha is 510 × percent − 255, clamped at 0: percent 0.25 gives −127
            // and is clamped to 0, 0.75 gives 127, and 1.0 gives 255.
            val newAlpha = percent * factor
            val oppositeAlpha = factor - newAlpha
            val alphaAmount: Int = (newAlpha - oppositeAlpha).toInt()
            background.alpha = max(0, alphaAmount)
        }

        /**
         * Triggered when the state of the slide changes.
         *
         * @param state the new state.
         */
        override fun onSlideStateChanged(state: Int) {
            when (state) {
                // The background might not have the full opacity, so set it to max
                0 -> {
                    val background = binding.mediaLayout.background
                    background.alpha = 255
                }

                1 -> {
                    // Hides the bar when the slide state becomes 1; the !! makes this throw if
                    // there is no action bar.
                    if (supportActionBar!!.isShowing) supportActionBar!!.hide()
                }

                // The background might not have the full opacity, so set it to max
                2 -> {
                    val background = binding.mediaLayout.background
                    background.alpha = 255
                }
            }
        }

        /**
         * Shows the action bar again and restores the full background opacity.
         */
        override fun onSlideOpened() {
            supportActionBar?.show()
            val background = binding.mediaLayout.background
            background.alpha = 255
        }


        /**
         * Finishes the activity.
         *
         * @return always true.
         */
        override fun onSlideClosed(): Boolean {
            // Closes the screen when the slide completes.
            finish()
            return true
        }

    }


}
