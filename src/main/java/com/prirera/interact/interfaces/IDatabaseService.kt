package com.prirera.interact.interfaces

import com.prirera.interact.broadcasts.model.BroadcastReadRecord
import com.prirera.interact.searchEverything.model.RecentSearchEverythingRecords

import java.util.ArrayList
import java.util.Date

/**
 * Defines the interface for accessing the local database.
 */
internal interface IDatabaseService {

    /**
     * Initializes the data store.
     */
    fun init()

    /**
     * Gets or sets date when last data sync occurred.
     */
    var lastSyncDate: Date?

    /**
     * Indicates if this data store contains any stored data.
     */
    fun hasStoredData(): Boolean

    /**
     * Saves the specified [token] to storage.
     */
    fun saveToken(token: String)

    /**
     * Gets the currently stored token.
     */
    fun getStoredToken(): String?

    /**
     * Removes all stored data.
     */
    fun clearAll()

    /**
     * Saves the specified [BroadcastReadRecord] in the data store.
     */
    fun saveBroadcastRead(record: BroadcastReadRecord)

    /**
     * Gets a list of [BroadcastReadRecord]s for all broadcasts that have been read.
     */
    fun getReadBroadcasts(): ArrayList<BroadcastReadRecord>

    /**
     * Saves a recent search record ([RecentSearchEverythingRecords]) to the data store.
     */
    fun saveRecentSearch(r: RecentSearchEverythingRecords)

    /**
     * Gets a list of recent searches.
     */
    fun getRecentSearches(): List<RecentSearchEverythingRecords>

    /**
     * Closes the data store.
     */
    fun close()
}
