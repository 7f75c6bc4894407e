package com.prirera.interact.helpers

import android.content.Context
import com.prirera.interact.extensions.copyToClipboard

/**
 * This class proxies methods for working with persons behind the IProfileHelper interface.
 */
class ProfileHelper : IProfileHelper {

    /**
     * Forwards unchanged, so a null emailInput fails inside PersonProfileHelper.sendEmail.
     */
    override fun sendEmail(context: Context, emailInput: String?) {
        PersonProfileHelper.sendEmail(context, emailInput)
    }

    override fun dialPhone(context: Context, phoneNumberInput: String) {
        PersonProfileHelper.dialPhoneNumber(context, phoneNumberInput)
    }

    /**
     * Delegates to copyToClipboard; no share sheet is opened here.
     */
    override fun copyText(text: String) {
        text.copyToClipboard()
    }
}
