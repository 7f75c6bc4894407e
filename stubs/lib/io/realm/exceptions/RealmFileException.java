// Stand-in for io.realm.exceptions.RealmFileException (Realm Java 10.15.1), part of the in-memory Realm
// replacement (the real library's native code cannot load here): a Realm that cannot be opened.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
    public RealmFileException(String message) {
        super(message);
    }
}
