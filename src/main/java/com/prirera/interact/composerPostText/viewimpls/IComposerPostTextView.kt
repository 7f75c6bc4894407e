/*
 * Declares what a composer presenter can ask of its view: one-time setup with the media and
 * document lists, header binding, keyboard and camera control, reading the text, and list change
 * notices.
 */
package com.prirera.interact.composerPostText.viewimpls

import com.prirera.interact.composerPostText.interfaces.IComposerPostTextPresenter
import com.prirera.interact.mvp.MvpView
import java.io.File

interface IComposerPostTextView : MvpView {

    fun initialize(pres: IComposerPostTextPresenter, mediaList: ArrayList<File>, documentList: ArrayList<File>)

    fun bindComposerHeader()
    fun setKeyboardVisibility(isVisible: Boolean)
    fun hideCameraButtons()
    fun getFullText(): String
    fun removeFileAt(type: FileType, index: Int)
    fun notifyFilesChanged(type: FileType)
    fun moveFile(type: FileType, oldIndex: Int, newIndex: Int)
}
