// Stand-in for io.realm.RealmQuery (Realm Java 10.15.1), part of the in-memory Realm replacement (the real
// library's native code cannot load here). Only the members the app calls.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, realm.rows(clazz));
    }

    public E findFirst() {
        List<E> rows = realm.rows(clazz);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
