/*
 * Hosts a tabbed media picker that shows image tabs, video tabs or both, based on a mode passed in
 * the launching intent, and returns the selected file paths to the caller. onMAMCreate reads the
 * title, maximum selection and mode from intent extras and stores them in companion fields, where
 * they act as shared static state. The selection itself lives in lists on OpenGalleryActivity. A
 * fresh launch clears those lists, and finishWithResult sends them back under resultKey. Each
 * resume refreshes the title to show the selected count.
 */
package com.prirera.interact.multipleMediaPicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.BaseActivity
import com.prirera.interact.databinding.ActivityGalleryBinding
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.multipleMediaPicker.fragments.ImageFragment
import com.prirera.interact.multipleMediaPicker.fragments.VideoFragment

class GalleryActivity : BaseActivity() {

    /**
     * These fields are shared by every instance and reset only in onMAMCreate, so their values
     * persist between launches in the same process.
     */
    companion object {
        var title: String = ""
        var selectedCount = 0
        var maxSelection = 0
        /**
         * Also checked in onMAMActivityResult: a screen started with this code that returns OK
         * closes this one too.
         */
        var requestCode = 218
        var titleKey = "title"
        var maxSelectionKey = "maxSelection"
        var modeKey = "mode"
        var resultKey = "result"

        /**
         * Compared in setupViewPager. Any other value, including the 0 that getInt returns when no
         * mode extra is passed, adds no tabs.
         */
        var modeAll = 1
        var modeImage = 2
        var modeVideo = 3

        private var mode = 0
    }

    private var openMenuItem: MenuItem? = null

    private val binding: ActivityGalleryBinding by lazy {
        ActivityGalleryBinding.inflate(layoutInflater) }

    override fun getViewBinding(): ActivityGalleryBinding {
        return binding
    }

    /**
     * Returns the shared path list, which may be empty, together with RESULT_OK.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putStringArrayListExtra(resultKey, OpenGalleryActivity.selectedPaths)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Tabs appear in insertion order, so modeAll shows images then videos, modeImage shows only
     * images, and modeVideo shows only videos.
     */
    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)

        if (mode == modeAll || mode == modeImage)
            adapter.addFragment(ImageFragment(), resources.getString(R.string.images))

        if (mode == modeAll || mode == modeVideo)
            adapter.addFragment(VideoFragment(), resources.getString(R.string.videos))

        binding.viewpager.adapter = adapter
    }

    /**
     * A confirmation is shown only when there is a selection to lose; a null or empty list goes
     * straight back.
     */
    override fun onBackPressed() {
        if (OpenGalleryActivity.selectedPaths.isNullOrEmpty()) {
            super.onBackPressed()
        } else {
            PopupHelper.showYesNoDialog(this, resources.getString(R.string.dialog_add_timeline_attachments_on_back)) { super.onBackPressed() }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_custom_gallery, menu)
        openMenuItem = menu?.findItem(R.id.action_open)
        return true
    }

    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        // The activity finishes only for OK results carrying this screen's request code, and not
        // while it is already finishing.
        if (resultCode == Activity.RESULT_OK && !isFinishing && requestCode == GalleryActivity.requestCode)
            finishWithResult()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        // The non-null assertion means a launch without extras throws here.
        GalleryActivity.title = intent.extras!!.getString(titleKey, "")
        setTitle(GalleryActivity.title)
        maxSelection = intent.extras!!.getInt(maxSelectionKey)
        // No limit was passed
        if (maxSelection == 0)
            maxSelection = Int.MAX_VALUE

        mode = intent.extras!!.getInt(modeKey)
        // The count is kept when the activity is recreated, for example after rotation, and reset
        // only on a fresh launch.
        if (savedInstanceState == null)
            selectedCount = 0

        setupViewPager()
        binding.tabs.setupWithViewPager(binding.viewpager)
        // Runs on a fresh launch, so any earlier selection in the shared lists is discarded.
        if (savedInstanceState == null) {
            OpenGalleryActivity.selectedItems.clear()
            OpenGalleryActivity.selectedPaths.clear()
        }
    }

    override fun onMAMPostResume() {
        super.onMAMPostResume()
        // With 3 selected, the count string is formatted with "3"; with 0 selected, the launch
        // title is shown instead.
        val newTitle = if (selectedCount != 0) String.format(resources.getString(R.string.media_items_selected_count), selectedCount.toString()) else GalleryActivity.title
        setTitle(newTitle)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.action_open -> {
                finishWithResult()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only the visible fragment is resumed. Pages and titles are kept in two parallel lists, so
     * getItem and getPageTitle read the same index.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val fragments: ArrayList<Fragment> = ArrayList()
        private val fragmentTitles: ArrayList<String> = ArrayList()

        override fun getItem(position: Int) : Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Must be called before the adapter is set on the pager, and both lists grow together so
         * each title stays aligned with its page.
         */
        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            fragmentTitles.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return fragmentTitles[position]
        }
    }
}
