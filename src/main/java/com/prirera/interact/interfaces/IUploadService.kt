/*
 * Declares preparing an upload from a content Uri, then uploading post text, a post with
 * attachments, or comment attachments. Each upload reports its outcome through an
 * IUploadResultReceiver rather than a return value.
 */
package com.prirera.interact.interfaces

import android.net.Uri
import com.prirera.interact.models.PrepareUploadResult

interface IUploadService {
    fun prepareUpload(uri: Uri?): PrepareUploadResult
    fun uploadPostText(postText: String, receiver: IUploadResultReceiver)
    fun uploadPostWithAttachments(
        fileList: List<Any>,
        postText: String,
        receiver: IUploadResultReceiver
    )

    fun uploadCommentAttachments(
        fileList: List<Any>, postId: Int,
        commentId: Int,
        receiver: IUploadResultReceiver
    )
}
