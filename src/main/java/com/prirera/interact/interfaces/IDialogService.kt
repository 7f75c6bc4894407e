/*
 * Shows dialogs built from string resource ids, with optional buttons and actions, plus two fixed
 * dialogs; the network error dialog returns a Task<Boolean>.
 */
package com.prirera.interact.interfaces

import bolts.Task

internal interface IDialogService {

    fun showDialog(
        title: Int,
        message: Int,
        positiveBtn: Int? = null,
        positiveAction: (() -> Unit)? = null,
        negativeBtn: Int? = null,
        negativeAction: (() -> Unit)? = null,
        isCancellable: Boolean = true
    )

    fun showBadTenantDialog()

    fun showNetworkErrorDialog(allowCancel: Boolean): Task<Boolean>
}
