// Stand-in for the Intune MAM SDK's MediaRecorder (com.microsoft.intune.mam), which is not served here.
// It is a plain android.media.MediaRecorder.
package com.microsoft.intune.mam.client.media;

import android.media.MediaRecorder;

public class MAMMediaRecorder extends MediaRecorder {

    @SuppressWarnings("deprecation")
    public MAMMediaRecorder() {
        super();
    }
}
