package com.prirera.interact.composerPostText.interfaces

import bolts.Task
import com.prirera.interact.composerPostText.ComposerPostTextState
import java.io.File

/**
 * Presenter contract for the text composer. loadCurrentUserAssetId and loadCurrentUserName return bolts
 * Tasks, so callers chain on their results instead of blocking.
 */
interface IComposerPostTextPresenter{

    fun removeMediaFile(file: File)

    fun submitBlogPostComment()

    fun submitTimelinePost()

    fun takePhoto()

    val postText: String?

    val itemAuthorId: Int?

    val itemAuthorName: String?

    fun loadCurrentUserAssetId(): Task<Int>

    fun pickFromGallery()

    fun submitTimelineComment()

    fun removeDocumentFile(file: File)

    /**
     * Both arguments are adapter positions: the dragged item's position, then its target.
     */
    fun onDocumentMoved(viewHolderAdapterPosition: Int, viewHolderTargetPosition: Int)

    fun onMediaMoved(viewHolderAdapterPosition: Int, viewHolderTargetPosition: Int)

    fun pickDocuments()

    fun loadCurrentUserName(): Task<String>

    fun showKeyboard()

    val state: ComposerPostTextState

    val itemAuthorAssetId: Int?

    fun submitCommentReply()

    fun recordVideo()

}
