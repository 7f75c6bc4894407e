/*
 * Pairs an upload task yielding a PostTimeline with its file name, name hash and progress.
 */
package com.prirera.interact.services

import bolts.Task
import com.prirera.interact.composerPostText.models.PostTimeline

class FileUploadRequest (val task: Task<PostTimeline>, val filename: String) {
    val filenameHash = filename.hashCode()
    var progress = 0
}
