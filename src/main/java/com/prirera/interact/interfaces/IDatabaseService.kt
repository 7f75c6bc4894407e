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
     * Gets or sets the date of the most recent notification seen.
     */
    var lastNotificationDate: Date?

    /**
     * Indicates if the data store has been opened.
     */
    fun isInitialized(): Boolean

    /**
     * Saves the specified [token] to storage.
     */
    fun saveToken(token: String)

    /**
     * Gets the currently stored token.
     */
    fun getStoredToken(): String?

    /**
     * Removes the stored token.
     */
    fun clearStoredToken()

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
     * Removes all recent searches.
     */
    fun clearRecentSearches()
}
