/*
 * Upgrades the Realm schema one step at a time, up to version 2. Each step checks the running
 * version, so a version-0 database runs both steps in order. It first gains LastNotificationRecord
 * and PushRecord, the version becomes 1, and then the BroadcastReadRecord class is added.
 */
package com.prirera.interact.config

import com.prirera.interact.broadcasts.model.BroadcastReadRecord
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration

class InteractRealmMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // DynamicRealm exposes an editable schema
        var version = oldVersion
        val schema = realm.schema

        // Migrate to version 1
        // Add a new required (primitive type) field
        if (version == 0L) {
            schema.create("LastNotificationRecord")
                .addField("dateTimestamp", Long::class.javaPrimitiveType, FieldAttribute.REQUIRED)

            // The contains check keeps an existing PushRecord class from being created a second
            // time.
            if (!schema.contains("PushRecord")) {
                schema.create("PushRecord").addField("pushToken", String::class.java)
            }

            version++
        }

        // Migrate to version 2
        if (version == 1L) {
            // The schema class takes the model class's simple name, so the two names match.
            val className = BroadcastReadRecord::class.java.simpleName

            if (!schema.contains(className)) {

                schema.create(className)
                    .addField("id", Int::class.java, FieldAttribute.REQUIRED)
                    .addField("type", Int::class.java, FieldAttribute.REQUIRED)

            }
        }
    }
}
