// Stand-in for the Intune MAM SDK's TextView (com.microsoft.intune.mam), which is not served here.
// It is a plain android.widget.TextView.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.widget.TextView;

public class MAMTextView extends TextView {

    public MAMTextView(Context context) {
        super(context);
    }
}
