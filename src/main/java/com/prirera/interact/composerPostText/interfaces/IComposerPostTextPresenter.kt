package com.prirera.interact.composerPostText.interfaces

import bolts.Task
import com.prirera.interact.composerPostText.ComposerPostTextState
import java.io.File

/**
 * Presenter contract for the text composer. publishComment and uploadAttachments return bolts
 * Tasks, so callers chain on their results instead of blocking.
 */
interface IComposerPostTextPresenter{

    fun addAttachment(file: File)

    fun cancelPost()

    fun saveDraft()

    fun dismissKeyboard()

    val postText: String?

    val attachmentLimit: Int?

    val title2: String?

    fun publishComment(): Task<Int>

    fun loadDrafts()

    fun clearAttachments()

    fun attachFile(file: File)

    /**
     * Both arguments are adapter positions: the dragged item's position, then its target.
     */
    fun onItemMoved(viewHolderAdapterPosition: Int, viewHolderTargetPosition: Int)

    fun onItemSwapped(viewHolderAdapterPosition: Int, viewHolderTargetPosition: Int)

    fun reset()

    fun uploadAttachments(): Task<String>

    fun submitPost()

    val state: ComposerPostTextState

    val selectedIndex: Int?

    fun close()

    fun hideProgress()

}
