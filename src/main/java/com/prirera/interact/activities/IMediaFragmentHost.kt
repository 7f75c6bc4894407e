/*
 * Lists what a media viewing host offers its fragments: its SlidrInterface, control toggling and
 * visibility, a download flag, and a callback for each timeline file that is shown.
 */
package com.prirera.interact.activities

import com.prirera.interact.models.TimelineFile
import com.r0adkll.slidr.model.SlidrInterface

interface IMediaFragmentHost {
    val slidrInterface: SlidrInterface
    fun toggleControls()
    fun onItemContentShown(item: TimelineFile, downloadEnabled: Boolean)
    fun setControlsVisibility(vis: Int)
    fun setDownloadEnabled(downloadEnabled: Boolean)
}
