/*
 * Pages through a list of timeline files, creating an ImageFragment or a VideoFragment per
 * position with the file serialized into its arguments. Fragments are tracked by position through
 * weak references, filled both when a fragment is built and when the pager restores one, so the
 * adapter can reach live video fragments without keeping them alive. When the visible page
 * changes, the host's download setting follows that page's content state and the neighbouring
 * video players are refreshed.
 */
package com.prirera.interact.timeline.mediaAdapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prirera.interact.activities.IMediaFragmentHost
import com.prirera.interact.models.TimelineFile
import com.prirera.interact.timeline.mediaAdapter.fragments.BaseMediaFragment
import com.prirera.interact.timeline.mediaAdapter.fragments.ImageFragment
import com.prirera.interact.timeline.mediaAdapter.fragments.VideoFragment
import java.lang.ref.WeakReference

class ImagesAndVideosAdapter(private val host: IMediaFragmentHost, fragMan: FragmentManager, private val timelineFileList: ArrayList<TimelineFile>) : FragmentPagerAdapter(fragMan, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var currentFragment: BaseMediaFragment? = null

    @SuppressLint("UseSparseArrays")
    private var fragmentRefs: HashMap<Int, WeakReference<BaseMediaFragment>> = HashMap()

    private fun getFragmentAt(position: Int): Fragment? =
        fragmentRefs[position]?.get()

    /**
     * Only the two neighbours are checked: at position 0 only position 1 is, and at lastIndex only
     * the previous page. A missing or collected fragment is skipped by the safe call.
     */
    private fun pauseAdjacentVideos(position: Int) {
        if (position > 0)
            timelineFileList[position - 1].let { file ->
                if (file.isVideo)
                    (getFragmentAt(position - 1) as VideoFragment?)?.refreshPlayer()
            }
        if (position < timelineFileList.lastIndex)
            timelineFileList[position + 1].let { file ->
                if (file.isVideo)
                    (getFragmentAt(position + 1) as VideoFragment?)?.refreshPlayer()
            }
    }

    fun pauseAllVideos() {
        fragmentRefs.forEach {
            if (it.value.get() is VideoFragment)
                (it.value.get() as VideoFragment).pausePlayback()
        }
    }

    override fun getCount() = timelineFileList.size

    override fun getPageTitle(position: Int): CharSequence? = timelineFileList[position].titleParam

    override fun setPrimaryItem(container: ViewGroup, position: Int, theObject: Any) {
        // The pager calls this repeatedly for the same page, so the work runs only when the shown
        // fragment changes.
        if (currentFragment != theObject) {
            currentFragment = theObject as BaseMediaFragment
            host.setDownloadEnabled(theObject.isContentShown())
            pauseAdjacentVideos(position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        (fragment as? BaseMediaFragment)?.let { fragmentRefs[position] = WeakReference(it) }
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        val file = timelineFileList[position]
        val bundle = Bundle().apply {
            putString("FileJson", file.toJson())
        }

        val fragment = when {
            file.isImage -> ImageFragment()
            // The flag still reaches the fragment because the bundle is assigned as its arguments
            // below; it is true only when the list holds exactly one file.
            file.isVideo -> VideoFragment().apply { bundle.putBoolean("IsOnlyItem", timelineFileList.size == 1) }
            else -> throw Error("Dev error")
        }
        fragment.arguments = bundle

        fragmentRefs[position] = WeakReference(fragment)

        return fragment
    }
}
