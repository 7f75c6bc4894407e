// Stand-in for the Intune MAM SDK's AlertDialog builder (com.microsoft.intune.mam), which is not served
// here. It is a plain android.app.AlertDialog.Builder.
package com.microsoft.intune.mam.client.app;

import android.app.AlertDialog;
import android.content.Context;

public class MAMAlertDialogBuilder extends AlertDialog.Builder {

    public MAMAlertDialogBuilder(Context context) {
        super(context);
    }
}
