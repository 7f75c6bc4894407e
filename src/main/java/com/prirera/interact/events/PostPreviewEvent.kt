/*
 * Holds post text plus a mutable attachment file list, empty at construction.
 */
package com.prirera.interact.events

import java.io.File
import java.util.ArrayList

class PostPreviewEvent(val postText: String) {
    var attachments = ArrayList<File>()
}
