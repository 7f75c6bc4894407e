/*
 * A String-keyed hash map that holds one encoded event. Its toString lists the entries on one
 * line.
 */
package com.prirera.analytics.encoding

/// Represents the output of an AnalyticEncoder operation
@Suppress("SpellCheckingInspection")
class EncodedAnalytic: HashMap<String, Any>() {
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("EncodedAnalytic\t")
        for (key in keys) {
            // Each entry is written as key-value followed by a space, for example "a-1 ".
            sb.append("$key-${get(key)} ")
        }
        return sb.append('\n').toString()
    }
}
