/*
 * Enumerates the three ways a download can end: success, failure, cancellation.
 */
package com.prirera.interact.enums

enum class DownloadResult {
    Success,
    Failed,
    Cancelled
}
