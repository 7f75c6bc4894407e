/*
 * Pairs a PrepareUploadStatus with an optional cached File, which may be null.
 */
package com.prirera.interact.models

import com.prirera.interact.enums.PrepareUploadStatus
import java.io.File

class PrepareUploadResult(val status: PrepareUploadStatus, val cachedFile: File?)
