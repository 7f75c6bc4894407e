// Stand-in for the Intune MAM SDK's MediaPlayer (com.microsoft.intune.mam), which is not served here.
// It is a plain android.media.MediaPlayer.
package com.microsoft.intune.mam.client.media;

import android.media.MediaPlayer;

public class MAMMediaPlayer extends MediaPlayer {

    public MAMMediaPlayer() {
        super();
    }
}
