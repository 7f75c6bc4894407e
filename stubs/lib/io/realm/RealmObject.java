// Stand-in for io.realm.RealmObject (Realm Java 10.15.1): the base class of the app's models. The real one
// is bound to a native object by Realm's bytecode step, which cannot run here; this is a plain base class
// that knows the in-memory Realm keeping it.
package io.realm;

public abstract class RealmObject {
    /** The Realm that keeps this object; null while it is a plain (unmanaged) object. */
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.remove(this);
    }
}
