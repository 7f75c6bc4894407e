// Stand-in for io.realm.RealmMigration (Realm Java 10.15.1), part of the in-memory Realm replacement (the
// real library's native code cannot load here).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
