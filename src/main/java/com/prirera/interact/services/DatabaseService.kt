/*
 * Keeps one Realm instance for the current tenant and stores small local records through it: the
 * last notification date, the push token, which broadcasts have been read, and recent searches.
 * init must succeed before anything else; until then realm is null, so every getter returns null
 * or an empty list and every writer returns without doing anything. Each writer wraps its change
 * in its own transaction. saveRecentSearch commits first and then opens a second transaction in
 * trimRecentSearches to cap the list.
 */
package com.prirera.interact.services

import android.content.Context
import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.model.BroadcastReadRecord
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IDatabaseService
import com.prirera.interact.interfaces.IRealmConfigFactory
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.notifications.model.LastNotificationRecord
import com.prirera.interact.pushnotifications.model.PushRecord
import com.prirera.interact.searchEverything.model.RecentSearchEverythingRecords
import io.realm.Realm
import io.realm.Sort
import io.realm.exceptions.RealmFileException
import java.util.Date
import java.util.Locale

internal class DatabaseService(appContext: Context, private val configFactory: IRealmConfigFactory) : IDatabaseService {

    private var realm: Realm? = null
    /**
     * Set once a file error has led to deleting the realm file, so a second file error during the
     * retry is only logged and no further delete and retry happens.
     */
    private var recoveredFromFileError = false

    init {
        // Runs at construction, so the library is ready before init() opens any file.
        Realm.init(appContext)
    }

    override fun init() {
        val tenantInfo = ServiceLocator.instance.require<ITenantInformationService>().getTenantInfo()
        val tenantGuid = tenantInfo?.tenantGuid

        // Without a tenant GUID no file is opened, realm stays null and isInitialized reports
        // false.
        if (tenantGuid.isNullOrEmpty()) {
            return
        }

        val config = configFactory.createRealmConfiguration()
        try {
            // The default configuration must be set first, because getDefaultInstance opens
            // whatever the default configuration is.
            Realm.setDefaultConfiguration(config)
            realm = Realm.getDefaultInstance()
        } catch (e: Exception) {
            // A broken realm file is deleted once and opening is retried
            if (e is RealmFileException && !recoveredFromFileError) {
                recoveredFromFileError = true
                Realm.deleteRealm(config)
                // The retry re-reads the tenant info and builds a fresh configuration.
                init()
            }
            // The original exception is logged in every case, even after a delete and retry that
            // then succeeds.
            ServiceLocator.instance.require<IAnalyticsService>().logError(e)
        }
    }

    override fun isInitialized(): Boolean {
        return realm != null
    }

    override var lastNotificationDate: Date?
        get() {
            val realm = realm ?: return null
            val record = realm.where(LastNotificationRecord::class.java).findFirst()
            // No stored record gives null.
            return record?.getDateTimestamp()?.let { Date(it) }
        }
        set(value) {
            val realm = realm ?: return
            realm.beginTransaction()
            // Deleting first keeps at most one record, so findFirst in the getter always sees the
            // latest value. Setting null stores the current time instead of clearing the date.
            realm.delete(LastNotificationRecord::class.java)
            realm.insert(realm.copyToRealm(LastNotificationRecord.fromDate(value ?: Date())))
            realm.commitTransaction()
        }

    override fun clearStoredToken() {
        val realm = realm ?: return
        realm.beginTransaction()
        realm.delete(PushRecord::class.java)
        realm.commitTransaction()
    }

    override fun getReadBroadcasts(): ArrayList<BroadcastReadRecord> {
        val realm = realm ?: return arrayListOf()
        return ArrayList(realm.where(BroadcastReadRecord::class.java).findAll())
    }

    override fun clearRecentSearches() {
        val realm = realm ?: return
        realm.beginTransaction()
        realm.delete(RecentSearchEverythingRecords::class.java)
        realm.commitTransaction()
    }

    override fun saveToken(token: String) {
        val realm = realm ?: return
        realm.beginTransaction()
        // Same single-record pattern as the notification date, so getStoredToken can read
        // findFirst.
        realm.delete(PushRecord::class.java)
        realm.insert(realm.copyToRealm(PushRecord(token)))
        realm.commitTransaction()
    }

    override fun saveBroadcastRead(record: BroadcastReadRecord) {
        val realm = realm ?: return
        realm.beginTransaction()
        // Matching is done in memory on type and id, inside the already open transaction.
        val existing = realm.where(BroadcastReadRecord::class.java)
                .findAll()
                .filter { it.type == record.type && it.id == record.id }

        if (existing.isNotEmpty()) {
            // For a duplicate, the transaction is cancelled and nothing is written, so each type
            // and id pair is recorded once.
            realm.cancelTransaction()
            return
        }

        realm.insertOrUpdate(realm.copyToRealm(record))
        realm.commitTransaction()
    }

    override fun getStoredToken(): String? {
        val realm = realm ?: return null
        val record = realm.where(PushRecord::class.java).findFirst()
        return record?.pushToken
    }

    override fun saveRecentSearch(r: RecentSearchEverythingRecords) {
        val realm = realm ?: return
        realm.beginTransaction()
        val records = realm.where(RecentSearchEverythingRecords::class.java).findAll().sort("dateTimestamp", Sort.DESCENDING)
        // Type must match exactly, and the term is compared without case using the English locale.
        // For example, saving "Budget" removes an earlier "budget" of the same type. Two null
        // terms also match.
        val existingMatches = records.filter { it.type == r.type && it.term?.lowercase(Locale.ENGLISH) == r.term?.lowercase(Locale.ENGLISH) }
        if (existingMatches.isNotEmpty()) {
            existingMatches.map { it.deleteFromRealm() }
        }
        // Because older matches are removed first, a repeated search moves to the top with its new
        // timestamp and is never stored twice.
        realm.insertOrUpdate(realm.copyToRealm(r))
        realm.commitTransaction()
        // Trimming runs in its own transaction, after the new record has been committed.
        trimRecentSearches()
    }

    override fun getRecentSearches(): List<RecentSearchEverythingRecords> {
        val realm = realm ?: return arrayListOf()
        return realm.where(RecentSearchEverythingRecords::class.java).findAll().sort("dateTimestamp", Sort.DESCENDING)
    }

    // Keeps only the five most recent searches
    private fun trimRecentSearches() {
        val realm = realm ?: return
        realm.beginTransaction()
        val records = realm.where(RecentSearchEverythingRecords::class.java).findAll().sort("dateTimestamp", Sort.DESCENDING)
        if (records.size > 5) {
            // Deletes from the oldest end backwards, so the lower indices stay valid. With 8
            // records, index runs 2, 1, 0 and deletes positions 7, 6, 5, leaving the five newest
            // at 0–4.
            for (index in records.size - 5 - 1 downTo 0) {
                records[index+5]!!.deleteFromRealm()
            }
        }
        realm.commitTransaction()
    }

    companion object
}
