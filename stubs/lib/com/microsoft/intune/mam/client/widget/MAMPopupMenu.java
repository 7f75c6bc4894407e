// Stand-in for the Intune MAM SDK's PopupMenu (com.microsoft.intune.mam), which is not served here.
// It is a plain android.widget.PopupMenu.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

public class MAMPopupMenu extends PopupMenu {

    public MAMPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
