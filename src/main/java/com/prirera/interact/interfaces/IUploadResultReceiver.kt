/*
 * Callback that receives an upload's outcome as a DownloadResult plus an optional result Bundle.
 */
package com.prirera.interact.interfaces

import android.os.Bundle
import com.prirera.interact.enums.DownloadResult

interface IUploadResultReceiver {
    fun onUploadResult(result: DownloadResult, resultData: Bundle?)
}
