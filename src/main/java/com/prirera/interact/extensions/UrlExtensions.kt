package com.prirera.interact.extensions

import android.net.Uri

import java.util.regex.Pattern

/**
 * Replace query parameter name.
 * @param oldName parameter name to be replaced
 * @param newName parameter name to replace with
 * @return same URI with replaced parameter name
 */
fun Uri.replaceQueryParameter(oldName: String, newName: String): Uri {
    // Matches only the first "?" or "&" followed by the literal name and "="; the delimiter is
    // kept. Example: "?a=1&b=2" with b→c gives "?a=1&c=2".
    val matcher = Pattern.compile("\\b(&|\\?)(" + Pattern.quote(oldName) + "=)").matcher(this.toString())

    return if (matcher.find() && matcher.group(0) != null && matcher.group(1) != null) {
        Uri.parse(StringBuilder(this.toString()).replace(matcher.start(), matcher.start() + matcher.group(0)!!.length, matcher.group(1)!! + newName + "=").toString())
    } else {
        // Returns the same URI untouched when the parameter is absent.
        this
    }
}
