/*
 * Three results of preparing an upload: ready, too large, or open failure.
 */
package com.prirera.interact.enums

enum class PrepareUploadStatus {
    OK,
    TooLarge,
    OpenFailed
}
