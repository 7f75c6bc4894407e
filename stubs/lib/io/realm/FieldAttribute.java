// Stand-in for io.realm.FieldAttribute (Realm Java 10.15.1), part of the in-memory Realm replacement (the
// real library's native code cannot load here). Only the attribute the app uses.
package io.realm;

public enum FieldAttribute {
    REQUIRED
}
