/*
 * Builds the encrypted Realm configuration for the signed-in user. The tenant GUID, the stored
 * user id, a fixed package string and the device Android id are joined and hashed with SHA-256 to
 * form the encryption key. Tenant and user also name the file, so each tenant and user on a device
 * gets a separate database. Schema version 2 is pinned, and upgrades are run by
 * InteractRealmMigration.
 */
package com.prirera.interact.config

import android.annotation.SuppressLint
import android.provider.Settings
import com.google.common.hash.Hashing
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IRealmConfigFactory
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.interfaces.ITenantInformationService
import io.realm.RealmConfiguration
import java.nio.charset.Charset
import java.util.Locale

class InteractRealmConfigFactory : IRealmConfigFactory {
    @SuppressLint("HardwareIds")
    private fun getAndroidId(): String {
        val resolver = ServiceLocator.instance.require(IContextService::class.java).appContext.contentResolver
        return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
    }

    override fun createRealmConfiguration(): RealmConfiguration {
        val sl = ServiceLocator.instance
        val tenantService = sl.require(ITenantInformationService::class.java)
        val secureToken = sl.require(ISecureTokenService::class.java)

        val tenant = tenantService.getTenantInfo()
        // Throws if no userId is stored or if the stored value is not an integer.
        val userId = secureToken.get("userId")!!.toInt()
        val account = tenant?.tenantGuid?.lowercase(Locale.ENGLISH).orEmpty()
        val androidId = this.getAndroidId()
        val packageName = "com.example.workplace"

        // the database key is derived from tenant, user, app and device
        val rawDatabaseKey = account + userId + packageName + androidId
        // The 64-character hex digest becomes a 64-byte key through toByteArray, which is the key
        // length Realm requires for encryption.
        val databaseKeyHash = Hashing.sha256().hashString(rawDatabaseKey, Charset.defaultCharset()).toString()

        val realmName = "interact-$account-$userId.realm"
        val builder = RealmConfiguration.Builder()
            .name(realmName)
            .encryptionKey(databaseKeyHash.toByteArray())
            .schemaVersion(2)
            .migration(InteractRealmMigration())

        return builder.build()
    }
}
