/*
 * Callback that receives a DownloadResult code and an optional Bundle of result data.
 */
package com.prirera.interact.interfaces

import android.os.Bundle

import com.prirera.interact.enums.DownloadResult

interface IDownloadResultReceiver {

    fun onDownloadResult(resultCode: DownloadResult, resultData: Bundle?)

}
