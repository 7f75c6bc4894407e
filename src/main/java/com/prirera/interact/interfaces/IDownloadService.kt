package com.prirera.interact.interfaces

import com.prirera.interact.models.TimelineFile

interface IDownloadService {

    fun isDownloadPending(timelineFile: TimelineFile): Boolean

    fun copyCacheToDownloads(timelineFile: TimelineFile): Boolean

    fun isCached(timelineFile: TimelineFile): Boolean

    /**
     * Download and cache take the timeline file as JSON, while the query methods take a
     * TimelineFile object.
     */
    fun downloadTimelineFile(timelineFileJson: String, receiver: IDownloadResultReceiver)

    fun cacheTimelineFile(timelineFileJson: String, receiver: IDownloadResultReceiver)

    /**
     * Results are reported through the receiver, not through a return value.
     */
    fun downloadFile(path: String, uniqueFilename: String, receiver: IDownloadResultReceiver)
}
