// Stand-in for io.realm.Sort (Realm Java 10.15.1), part of the in-memory Realm replacement (the real
// library's native code cannot load here).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
