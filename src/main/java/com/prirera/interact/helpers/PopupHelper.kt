/*
 * Shows simple AlertDialogs: a resource message, a titled message, a plain string, an OK/Cancel
 * confirmation and a Yes/No question. Each can be cancelled by back or an outside tap. After
 * show(), the positive and negative buttons are recolored with the tenant highlight color obtained
 * through the ServiceLocator, and they keep their default colors when no tenant colors exist.
 * Dismiss handlers close the dialog, while the confirm and yes handlers only run the caller's
 * Runnable.
 */
package com.prirera.interact.helpers

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.ITenantInformationService

/***
 * A simple class with static function for showing an alert as needed.
 */
object PopupHelper {

    private fun onMessageOkClick(di: DialogInterface, arg1: Int) {
        di.dismiss()
    }

    private fun onTitledOkClick(di: DialogInterface, arg1: Int) {
        di.dismiss()
    }

    private fun onTextOkClick(di: DialogInterface, arg1: Int) {
        di.dismiss()
    }

    /**
     * There is no explicit dismiss here, so closing depends on AlertDialog dismissing itself after
     * a button click.
     */
    private fun runConfirmAction(confirmTask: Runnable, di: DialogInterface, arg1: Int) {
        confirmTask.run()
    }

    private fun onConfirmCancelClick(di: DialogInterface, arg1: Int) {
        di.dismiss()
    }

    private fun runYesAction(yesTask: Runnable, di: DialogInterface, arg1: Int) {
        yesTask.run()
    }

    private fun onNoClick(di: DialogInterface, arg1: Int) {
        di.dismiss()
    }

    /**
     * This is called after show() because getButton can return null before the dialog is shown,
     * which is also why each button is null-checked.
     */
    private fun applyTenantButtonColors(dialog: AlertDialog) {
        val tenantInfo = ServiceLocator.instance
                .require(ITenantInformationService::class.java)
                .getTenantInfo()

        // Null tenant info or null colors returns early and leaves the default button colors.
        val tenantColors = tenantInfo?.tenantColors ?: return

        val highlightColor = tenantColors.highlightColor

        // Only the positive and negative buttons get the highlight color; the neutral button is
        // never changed.
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        if (positiveButton != null) {
            positiveButton.setTextColor(highlightColor)
        }

        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        if (negativeButton != null) {
            negativeButton.setTextColor(highlightColor)
        }
    }

    @JvmStatic
    fun showMessage(context: Context, @StringRes message: Int) {
        // Cancelable lets back or an outside tap close it without any action.
        val alertDialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.btnOk) { dialogInterface: DialogInterface, i: Int ->
                    onMessageOkClick(dialogInterface, i)
                }
                .setCancelable(true)
                .create()
        alertDialog.show()
        applyTenantButtonColors(alertDialog)
    }

    @JvmStatic
    fun showTitledMessage(context: Context, @StringRes message: Int, @StringRes title: Int) {
        val alertDialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(R.string.btnOk) { dialogInterface: DialogInterface, i: Int ->
                    onTitledOkClick(dialogInterface, i)
                }
                .setCancelable(true)
                .create()
        alertDialog.show()
        applyTenantButtonColors(alertDialog)
    }

    @JvmStatic
    fun showTextMessage(context: Context, message: String) {
        val alertDialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.btnOk) { dialogInterface: DialogInterface, i: Int ->
                    onTextOkClick(dialogInterface, i)
                }
                .setCancelable(true)
                .create()
        alertDialog.show()
        applyTenantButtonColors(alertDialog)
    }

    @JvmStatic
    fun showConfirmDialog(context: Context, message: String, positiveRunnable: Runnable) {
        val alertDialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.btnOk) { dialogInterface: DialogInterface, i: Int ->
                    runConfirmAction(positiveRunnable, dialogInterface, i)
                }
                .setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, i: Int ->
                    onConfirmCancelClick(dialogInterface, i)
                }
                .setCancelable(true)
                .create()
        alertDialog.show()
        applyTenantButtonColors(alertDialog)
    }

    @JvmStatic
    fun showYesNoDialog(context: Context, message: String, positiveRunnable: Runnable) {
        val alertDialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.yes)) { dialogInterface: DialogInterface, i: Int ->
                    runYesAction(positiveRunnable, dialogInterface, i)
                }
                .setNegativeButton(context.getString(R.string.no)) { dialogInterface: DialogInterface, i: Int ->
                    onNoClick(dialogInterface, i)
                }
                .setCancelable(true)
                .create()
        alertDialog.show()
        // Recoloring runs on every dialog, including ones with only a positive button.
        applyTenantButtonColors(alertDialog)
    }
}
