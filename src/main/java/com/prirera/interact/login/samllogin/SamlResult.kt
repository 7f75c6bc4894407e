package com.prirera.interact.login.samllogin

import android.webkit.ValueCallback

import com.prirera.interact.api.ICallback

import java.util.regex.Matcher
import java.util.regex.Pattern

internal class SamlResult(val callback: ICallback<String>?) : ValueCallback<String> {

    private fun unescapeUnicode(str: String): String {

        val pat = Pattern.compile("\\\\u(\\p{XDigit}{4})")
        val matcher = pat.matcher(str)

        val result = StringBuffer(str.length)
        while (matcher.find()) {
            val group = matcher.group(1)
            if (group != null) {
                matcher.appendReplacement(result, Matcher.quoteReplacement(Character.toString(Integer.parseInt(group, 16).toChar())))
            } else {
                break
            }

        }
        matcher.appendTail(result)

        return result.toString()
    }

    override fun onReceiveValue(value: String) {
        // returned value is html body as a string - need to slice value attribute out of this for samlToken
        val formVal = unescapeUnicode(value.replace("\\\"", "\""))

        // A value is cut at its first quote, and an empty value never matches.
        val pattern = Pattern.compile("value=[\"']([^'\"]+)")
        val matcher = pattern.matcher(formVal)
        if (matcher.find()) {
            val token = matcher.group(1)
            if (token != null) {
                callback?.call(token)
            }
        }
    }
}
