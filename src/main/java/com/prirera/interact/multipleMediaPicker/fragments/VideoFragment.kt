package com.prirera.interact.multipleMediaPicker.fragments

import android.net.Uri
import android.provider.MediaStore

/**
 * The gallery's videos tab: the device's video albums from MediaStore.
 */
class VideoFragment : ImageFragment() {

    override val contentUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
}
