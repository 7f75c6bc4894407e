/*
 * Opens the phone dialer or an email app chooser for contact details. Both methods strip every "/"
 * from the input and add the "tel:" or "mailto:" scheme unless it is already present in any letter
 * case. Both call BiometricHelper.setTouchIdHidden(true) before starting the activity and show a
 * toast when starting it fails.
 */
package com.prirera.interact.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.prirera.channel4Moss.R
import com.prirera.interact.more.settings.biometric.BiometricHelper

object PersonProfileHelper {
    fun dialPhoneNumber(context: Context, phoneNumberInput: String) {
        val phoneNumberTemp = phoneNumberInput
                .replace("/","")
        var phoneNumber = phoneNumberTemp
        // Example: "555/1234" becomes "tel:5551234", while "TEL:555" is kept unchanged because the
        // prefix check ignores case.
        if (!phoneNumberTemp.startsWith("tel:", true)) {
            phoneNumber = "tel:$phoneNumberTemp"
        }
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(phoneNumber)
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            BiometricHelper.setTouchIdHidden(true)
            context.startActivity(intent)
        } catch (e: Throwable) {
            val toastText =
                    context.getString(R.string.no_phone_clients_installed)
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
        }
    }
    fun sendEmail(context: Context, emailInput: String?) {
        // A null emailInput throws NullPointerException here, before the try block.
        val emailTemp = emailInput!!
                .replace("/","")
        var email = emailTemp
        if (!emailTemp.startsWith("mailto:", true)) {
            email="mailto:$emailTemp"
        }

        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(email))
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            BiometricHelper.setTouchIdHidden(true)
            val chooserIntent = Intent.createChooser(emailIntent,
                    context.getString(R.string.send_email_using))
            // The chooser carries its own NEW_TASK flag because it is the intent actually started.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooserIntent)
        } catch (e: ActivityNotFoundException) {
            val toastText =
                    context.getString(R.string.no_email_clients_installed)
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
        }
    }
}
