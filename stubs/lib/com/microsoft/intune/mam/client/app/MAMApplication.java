// Stand-in for the Intune MAM SDK's application base (com.microsoft.intune.mam), which is not served
// here. Intune's build step made the Android lifecycle call the onMAM* hooks; this base does that by hand.
package com.microsoft.intune.mam.client.app;

import android.app.Application;

public class MAMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onMAMCreate();
    }

    /** Called from onCreate. Does nothing by itself. */
    public void onMAMCreate() {
    }
}
