// Stand-in for the Intune MAM SDK's WebView (com.microsoft.intune.mam), which is not served here.
// It is a plain android.webkit.WebView.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.webkit.WebView;

public class MAMWebView extends WebView {

    public MAMWebView(Context context) {
        super(context);
    }
}
