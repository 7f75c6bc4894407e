/*
 * Wraps a single id string, exposed to Java as a plain field through JvmField.
 */
package com.prirera.interact.models

import kotlin.jvm.JvmField

class SamlCredentials(@JvmField val id: String) {

}
