/*
 * Pairs a blog comment attachment upload task with its file name, the hash of that name and a
 * mutable progress value.
 */
package com.prirera.interact.services

import bolts.Task
import com.prirera.interact.composerPostText.models.AddBlogCommentAttachmentsMultiFileBody

class FileUploadRequestBlogPostComments (val task: Task<AddBlogCommentAttachmentsMultiFileBody>, val filename: String) {
    val filenameHash = filename.hashCode()
    var progress = 0
}
