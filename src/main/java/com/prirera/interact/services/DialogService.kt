/*
 * Shows AlertDialogs built from resource ids on the main thread. A second dialog with the same
 * title and message is skipped while the first is still open. Each dialog's key is added to
 * activeDialogKeys when it is requested. It is removed when the dialog is dismissed or cancelled,
 * when a button is pressed, or when no activity is available. The network error dialog also ties
 * the dialog to a shared TaskCompletionSource: Retry completes it with true, and Cancel or
 * cancelling any dialog completes it with false.
 */
package com.prirera.interact.services

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.exceptions.WrongImplementationError
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IDialogService

open class DialogService : IDialogService {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keys of dialogs that were requested and not yet closed; see dialogKey for how title and
     * message are packed.
     */
    private val activeDialogKeys = mutableListOf<Long>()
    /**
     * Shared by every call; only the network error dialog hands its task to callers.
     */
    private var pendingResult: TaskCompletionSource<Boolean>? = null

    private fun completePending(ok: Boolean) {
        if (pendingResult.isPending) {
            pendingResult?.setResult(ok)
        }
    }

    private fun isDialogShowing(titleId: Int, messageId: Int): Boolean {
        return activeDialogKeys.contains(dialogKey(titleId, messageId))
    }

    override fun showNetworkErrorDialog(allowCancel: Boolean): Task<Boolean> {
        // A new source is made only when none is pending, so callers who ask again before the user
        // answers get the same task. The repeated dialog itself is skipped by the duplicate check
        // in showDialog.
        if (!pendingResult.isPending) {
            pendingResult = TaskCompletionSource()
        }

        val positiveAction = fun() {
            completeDialog(this, true)
        }

        showDialog(
            title = R.string.network_error_title,
            message = R.string.dialog_no_network_body,
            positiveBtn = R.string.btn_retry,
            positiveAction = positiveAction,
            negativeBtn = if (allowCancel) {
                R.string.cancel
            } else {
                // 0 means no negative button; showDialogOnMain adds it only when it is non-null
                // and non-zero.
                0
            },
            negativeAction = fun() {
                completeDialog(this, false)
            },
            isCancellable = allowCancel
        )

        return pendingResult!!.task
    }

    override fun showDialog(
        title: Int,
        message: Int,
        positiveBtn: Int?,
        positiveAction: (() -> Unit)?,
        negativeBtn: Int?,
        negativeAction: (() -> Unit)?,
        isCancellable: Boolean
    ) {
        // A positive id of 0 means no positive button. A non-zero negative button without a
        // positive one is rejected. A null negative id means no negative button.
        if (positiveBtn == 0 && negativeBtn != 0 && negativeBtn != null) {
            throw WrongImplementationError("A positive button is needed if a negative button is being used.")
        }

        if (this.isDialogShowing(title, message)) {
            return
        }

        val dialogKey = dialogKey(title, message)
        // The key is added before posting, so a second call made before the posted block runs is
        // already suppressed.
        activeDialogKeys.add(dialogKey)

        mainHandler.post {
            showDialogOnMain(
                message, title, positiveBtn, negativeBtn, isCancellable, this, dialogKey,
                positiveAction, negativeAction)
        }
    }

    private companion object {
        private fun completeDialog(service: DialogService, ok: Boolean) {
            service.completePending(ok)
        }

        private fun showDialogOnMain(
            message: Int,
            title: Int,
            positiveBtn: Int?,
            negativeBtn: Int?,
            isCancellable: Boolean,
            service: DialogService,
            dialogKey: Long,
            positiveAction: (() -> Unit)?,
            negativeAction: (() -> Unit)?
        ) {

            // With no current activity, the key is removed so the dialog can be requested again
            // later. It is not shown, and any pending task stays pending.
            val activity = ServiceLocator.instance.require<IContextService>().currentActivity ?: run {
                service.activeDialogKeys.remove(dialogKey)
                return
            }

            val builder = AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setOnDismissListener {
                        // Dismissal also follows button presses, so the key may already be gone;
                        // removing a missing key does nothing.
                        onDialogDismissed(service, dialogKey, it)
                    }
                    .setOnCancelListener {
                        onDialogCancelled(service, dialogKey, it)
                    }

            // 0 means no title, as in showBadTenantDialog.
            if (title != 0) {// default value for no title
                builder.setTitle(title)
            }

            if (positiveBtn == null || positiveBtn != 0) {
                // A null id falls back to the btnOk label.
                builder.setPositiveButton(positiveBtn ?: R.string.btnOk) { dialog, which -> onPositiveClicked(service, dialogKey, positiveAction, dialog, which) }
            }

            if ((negativeBtn == null || negativeBtn != 0) && negativeBtn != null) {
                builder.setNegativeButton(negativeBtn) { dialog, which -> onNegativeClicked(service, dialogKey, negativeAction, dialog, which) }
            }

            builder.setCancelable(isCancellable)
            builder.show()
        }

        private fun onDialogDismissed(service: DialogService, dialogKey: Long, it: DialogInterface) {
            service.activeDialogKeys.remove(dialogKey)
        }

        private fun onDialogCancelled(service: DialogService, dialogKey: Long, it: DialogInterface?) {
            service.activeDialogKeys.remove(dialogKey)
            // Cancelling any dialog, not only the network error one, completes a pending task with
            // false.
            completeDialog(service, false)
        }

        private fun onPositiveClicked(
            service: DialogService,
            dialogKey: Long,
            positiveAction: (() -> Unit)?,
            @Suppress("unused") dialog: DialogInterface,
            @Suppress("unused") which: Int
        ) {
            service.activeDialogKeys.remove(dialogKey)
            positiveAction?.invoke()
        }

        private fun onNegativeClicked(
            service: DialogService,
            dialogKey: Long,
            negativeAction: (() -> Unit)?,
            @Suppress("unused") dialog: DialogInterface,
            @Suppress("unused") which: Int
        ) {
            service.activeDialogKeys.remove(dialogKey)
            negativeAction?.invoke()
        }
    }

    override fun showBadTenantDialog() {
        // A positive id of 0 suppresses the positive button, and isCancellable false blocks back
        // presses and outside touches.
        showDialog( title = 0, message = R.string.dialog_bad_tenant_body, positiveBtn = 0, isCancellable = false )
    }

    /**
     * Key identifying a dialog with packed ResId values for title and message.
     *
     * @return <tt>long</tt> key
     */
    private fun dialogKey(titleResId: Int, messageResId: Int): Long {
        // The title fills the high 32 bits and the message the low 32. Masking with 0.inv(), which
        // is all ones, leaves the message id unchanged. For example, title 0x7f010002 and message
        // 0x7f010005 give 0x7f0100027f010005.
        return titleResId.toLong() shl 32 or (messageResId and (0.inv())).toLong()
    }
}
