/*
 * Hosts a supplied view in a bottom sheet dialog. The constructor detaches the view, sets it as
 * content and registers the dialog as its own show listener, so that on show the sheet's peek
 * height equals the view's laid-out height.
 */
package com.prirera.interact.views

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDialogFullHeight(
        context: Context,
        private val contentViewOfBottomSheetDialog: View
): BottomSheetDialog(context), DialogInterface.OnShowListener {
    init {
        (contentViewOfBottomSheetDialog.parent as? ViewGroup)?.removeView(contentViewOfBottomSheetDialog)
        setContentView(contentViewOfBottomSheetDialog)
        setOnShowListener(this)
    }

    private fun updatePeekHeight() {
        (contentViewOfBottomSheetDialog.parent as View)
                .also { BottomSheetBehavior.from(it).setPeekHeight(contentViewOfBottomSheetDialog.height) }
    }

    override fun onShow(dialog: DialogInterface?) {
        updatePeekHeight()
    }
}
