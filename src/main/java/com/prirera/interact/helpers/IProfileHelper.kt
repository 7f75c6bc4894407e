package com.prirera.interact.helpers

import android.content.Context

/**
 * copyText takes no Context, unlike the other two methods, so an implementation must obtain one
 * itself. dialPhone requires a non-null number, while sendEmail accepts null.
 */
interface IProfileHelper {

    /**
     * Displays an email prompt to the user
     *
     * @param context      The application's context
     * @param emailInput   The email address to contact with the email app client (not necessarily the address linked to the "from" account). null to leave it empty
     */
    fun sendEmail(context: Context, emailInput: String?)

    /**
     * Initializes a phone call to the specified phone number (will display a prompt to the user)
     *
     * @param context          The application's context
     * @param phoneNumberInput The target phone number to call
     */
    fun dialPhone(context: Context, phoneNumberInput: String)

    /**
     * Copies the given text to the clipboard
     *
     * @param text The text to copy
     */
    fun copyText(text: String)
}
