/*
 * Base for pager media pages: it gives subclasses the download service, typed access to the host
 * activity and media host, and the page's file, decoded once from the "FileJson" argument and then
 * cached.
 */
package com.prirera.interact.timeline.mediaAdapter.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.IMediaFragmentHost
import com.prirera.interact.interfaces.IDownloadService
import com.prirera.interact.models.TimelineFile

abstract class BaseMediaFragment : Fragment() {
    private var currentFile: TimelineFile? = null
    protected val downloadService = ServiceLocator.getInstance().require(IDownloadService::class.java)

    fun getHostActivity() = activity as FragmentActivity

    fun getMediaHost() = context as IMediaFragmentHost?

    fun getFile(): TimelineFile {
        val args = arguments?.getString("FileJson")
        if (currentFile == null && args != null)
            currentFile = TimelineFile.fromJson(args)
        // Throws when no file was cached and the argument is missing.
        return currentFile!!
    }

    abstract fun isContentShown(): Boolean

    companion object
}
