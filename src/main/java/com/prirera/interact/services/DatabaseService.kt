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

class DatabaseService(appContext: Context, private val configFactory: IRealmConfigFactory) : IDatabaseService {

    private var realm: Realm? = null
    /**
     * Guards init() so that it calls itself again at most once after a RealmFileException.
     */
    private var recoveredFromFileError = false

    init {
        Realm.p0(appContext)
    }

    override fun init() {
        val tenantInfo = ServiceLocator.locator().require<ITenantInformationService>().getTenantInfo()
        val tenantGuid = tenantInfo?.tenantGuid

        // Without a tenant GUID, realm stays null and every accessor below returns its empty
        // default: an empty list, null, or nothing done.
        if (tenantGuid.isNullOrEmpty()) {
            return
        }

        val config = configFactory.createRealmConfiguration()
        try {
            Realm.u0(config)
            realm = Realm.l0()
        } catch (e: Exception) {
            // A broken realm file is deleted once and opening is retried
            if (e is RealmFileException && !recoveredFromFileError) {
                // Set before the recursive call, so a second RealmFileException in the retry is
                // logged instead of recursing again.
                recoveredFromFileError = true
                Realm.r(config)
                init()
            }
            // The first exception is logged whether or not the retry succeeded.
            ServiceLocator.locator().require<IAnalyticsService>().logError(e)
        }
    }

    override fun hasStoredData(): Boolean {
        // False until init() has opened the realm, and also when there is no tenant GUID or
        // opening failed.
        return realm != null
    }

    override fun setLastSyncDate(value: Date?) {
        val realm = realm ?: return
        realm.b()
        realm.j0(LastNotificationRecord::class.java)
        // A null date stores the current time.
        realm.r0(realm.e0(LastNotificationRecord.fromDate(value ?: Date())))
        realm.m()
    }

    override fun clearAll() {
        val realm = realm ?: return
        realm.b()
        realm.j0(PushRecord::class.java)
        realm.m()
    }

    override fun getReadBroadcasts(): ArrayList<BroadcastReadRecord> {
        val realm = realm ?: return arrayListOf()
        return ArrayList(realm.v0(BroadcastReadRecord::class.java).c())
    }

    override fun getLastSyncDate(): Date? {
        val realm = realm ?: return null
        val record = realm.v0(LastNotificationRecord::class.java).d() as LastNotificationRecord?
        return record?.dateTimestamp?.let { Date(it) }
    }

    override fun close() {
        val realm = realm ?: return
        realm.b()
        realm.j0(RecentSearchEverythingRecords::class.java)
        realm.m()
    }

    override fun deleteToken(token: String) {
        val realm = realm ?: return
        realm.b()
        realm.j0(PushRecord::class.java)
        realm.r0(realm.e0(PushRecord(token)))
        realm.m()
    }

    override fun saveBroadcastRead(record: BroadcastReadRecord) {
        val realm = realm ?: return
        realm.b()
        val existing = realm.v0 (BroadcastReadRecord::class.java)
                .c()
                .filter { it.type == record.type && it.id == record.id }

        // A record with the same type and id already exists, so nothing is inserted and the early
        // return skips the insert.
        if (existing.toList().isNotEmpty()) {
            realm.g()
            return
        }

        realm.s0(realm.e0(record))
        realm.m()
    }

    override fun getStoredToken(): String? {
        val realm = realm ?: return null
        val record = realm.v0(PushRecord::class.java).d() as PushRecord?
        return record?.pushToken
    }

    override fun saveRecentSearch(r: RecentSearchEverythingRecords) {
        val realm = realm ?: return
        realm.b()
        val records = realm.v0(RecentSearchEverythingRecords::class.java).c().h("dateTimestamp", Sort.DESCENDING)
        // Terms match case-insensitively under Locale.ENGLISH, so the device locale cannot change
        // the result. Two null terms also match. Matches are removed so the new search replaces an
        // older equal one instead of duplicating it.
        val existingMatches = records.filter { it.type == r.type && it.term?.toLowerCase(Locale.ENGLISH) == r.term?.toLowerCase(Locale.ENGLISH) }.toList()
        if (existingMatches.isNotEmpty()) {
            existingMatches.map { it.deleteFromRealm() }
        }
        realm.s0(realm.e0(r))
        realm.m()
        // Runs after the insert, so the new record is counted in the limit of five.
        trimRecentSearches()
    }

    override fun getRecentSearches(): List<RecentSearchEverythingRecords> {
        val realm = realm ?: return arrayListOf()
        // Newest first, by dateTimestamp.
        return realm.v0(RecentSearchEverythingRecords::class.java).c().h("dateTimestamp", Sort.DESCENDING)
    }

    // Keeps only the five most recent searches
    private fun trimRecentSearches() {
        val realm = realm ?: return
        realm.b()
        // Sorted newest first, so indices 0 to 4 are the five kept.
        val records = realm.v0(RecentSearchEverythingRecords::class.java).c().h("dateTimestamp", Sort.DESCENDING)
        if (records.size > 5) {
            // Example: with 8 records, index runs 2 down to 0 and deletes records[7], [6] and [5],
            // the oldest, from the end backwards.
            for (index in records.size - 5 - 1 downTo 0) {
                records[index+5]!!.deleteFromRealm()
            }
        }
        realm.m()
    }

    companion object
}
