// Stand-in for io.realm.DynamicRealm (Realm Java 10.15.1), part of the in-memory Realm replacement (the real
// library's native code cannot load here): what a RealmMigration is given, with its editable schema.
package io.realm;

public final class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
