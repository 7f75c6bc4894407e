package com.prirera.interact.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.core.util.PatternsCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService
import com.microsoft.intune.mam.client.content.MAMClipboard
import java.util.regex.Pattern

/**
 * If a string contains input, copies string to clipboard and returns true, else returns false
 */
fun String?.copyToClipboard(): Boolean {
    if (isNullOrEmpty()) return false
    val context = ServiceLocator.instance.require<IContextService>().appContext
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val clip = ClipData.newPlainText(this, this)
    clipboard?.run {
        MAMClipboard.setPrimaryClip(this, clip)
        Toast.makeText(context, context.getString(R.string.added_to_clipboard),
                Toast.LENGTH_SHORT)
                .show()
    }
    return true
}

/**
 * Parses a [String] that may be null into a [String] or an empty one if string passed in
 * is null.
 *
 * @return A [String] or empty string if passed in string is null.
 */
fun String?.normalizeOrEmpty(): String {
    return if (isNullOrEmpty()) {
        ""
    } else this!!.replace("", "")
}

/**
 * Returns true if the string is an e-mail address, else false.
 */
fun String?.isEmailAddress(): Boolean {
    if (isNullOrEmpty()) return false
    val emailPattern = PatternsCompat.EMAIL_ADDRESS

    return emailPattern.matcher(this!!).matches()
}

/**
 * Determines if this non-empty [String] is a phone number: an optional + followed by digits only.
 */
fun String?.isPhoneNumber(): Boolean {
    return if (isNullOrEmpty()) {
        false
    } else Pattern.compile("\\+?[0-9]+").matcher(this!!).matches()
}

/**
 * Returns the trimmed value of the first parameter whose name matches [parameterName], ignoring case.
 */
fun String.getQueryParameter(parameterName: String): String? {
    return this.split(*charArrayOf('?', '&', ';')).filter {
        if (it.contains('=')) {
            it.split(*charArrayOf('='))[0].trim().equals(parameterName, ignoreCase = true)
        } else {
            false
        }
    }
    .takeIf { it.isNotEmpty() }?.let { it[0].split(*charArrayOf('='))[1].trim() }
}
