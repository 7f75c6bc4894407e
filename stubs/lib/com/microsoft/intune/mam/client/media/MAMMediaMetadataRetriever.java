// Stand-in for the Intune MAM SDK's MediaMetadataRetriever (com.microsoft.intune.mam), which is not
// served here. It is a plain android.media.MediaMetadataRetriever.
package com.microsoft.intune.mam.client.media;

import android.media.MediaMetadataRetriever;

public class MAMMediaMetadataRetriever extends MediaMetadataRetriever {

    public MAMMediaMetadataRetriever() {
        super();
    }
}
