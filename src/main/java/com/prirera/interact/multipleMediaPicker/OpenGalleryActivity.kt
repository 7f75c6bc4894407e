package com.prirera.interact.multipleMediaPicker

import com.prirera.interact.activities.BaseActivity

class OpenGalleryActivity : BaseActivity() {

    /**
     * Shared with GalleryActivity, which clears both on each launch and returns selectedPaths as its
     * result.
     */
    companion object {
        val selectedItems: ArrayList<String> = ArrayList()
        val selectedPaths: ArrayList<String> = ArrayList()
    }
}
