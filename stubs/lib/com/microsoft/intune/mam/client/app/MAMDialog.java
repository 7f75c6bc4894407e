// Stand-in for the Intune MAM SDK's Dialog base (com.microsoft.intune.mam), which is not served here.
// It is a plain android.app.Dialog.
package com.microsoft.intune.mam.client.app;

import android.app.Dialog;
import android.content.Context;

public class MAMDialog extends Dialog {

    public MAMDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
