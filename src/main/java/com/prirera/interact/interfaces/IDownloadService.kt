package com.prirera.interact.interfaces

import com.prirera.interact.models.TimelineFile

interface IDownloadService {

    fun isDownloaded(timelineFile: TimelineFile): Boolean

    fun isDownloading(timelineFile: TimelineFile): Boolean

    fun deleteDownload(timelineFile: TimelineFile): Boolean

    /**
     * Download and retry take the timeline file as JSON, while the query methods take a
     * TimelineFile object.
     */
    fun downloadTimelineFile(timelineFileJson: String, receiver: IDownloadResultReceiver)

    fun retryDownload(timelineFileJson: String, receiver: IDownloadResultReceiver)

    /**
     * Results are reported through the receiver, not through a return value.
     */
    fun downloadFile(path: String, uniqueFilename: String, receiver: IDownloadResultReceiver)
}
