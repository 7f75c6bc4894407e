package com.prirera.interact.extensions

import com.prirera.interact.helpers.ThreadHelper
import com.squareup.otto.Bus

/**
 * Hands the given object to the bus on the main thread.
 */
fun Bus.registerOnUi(obj: Any) {
    ThreadHelper.postToMain { register(obj) }
}
