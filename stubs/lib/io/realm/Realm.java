// Stand-in for io.realm.Realm (Realm Java 10.15.1). The real library loads a native library built for
// Android devices only and its model classes need a Gradle bytecode step, so it cannot run here (a desktop
// JVM under Robolectric). This one keeps the objects in memory, one store per configuration name, for the
// life of the process; fields are read and written by reflection.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmFileException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    /** The objects kept for one configuration name, by model class. */
    private static final class Store {
        final byte[] encryptionKey;
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

        Store(byte[] encryptionKey) {
            this.encryptionKey = encryptionKey;
        }
    }

    private final Store store;
    /** The tables as they were at beginTransaction(); null outside a write transaction. */
    private Map<Class<?>, List<RealmObject>> snapshot;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        // Nothing to load: the stand-in has no native library.
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = STORES.get(configuration.name);
        if (store == null) {
            store = new Store(configuration.encryptionKey);
            STORES.put(configuration.name, store);
        } else if (!Arrays.equals(store.encryptionKey, configuration.encryptionKey)) {
            // As with the real file: another key cannot open what was written with the first one.
            throw new RealmFileException("Realm file decryption failed: " + configuration.name);
        }
        return new Realm(store);
    }

    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        STORES.remove(configuration.name);
        return true;
    }

    public void beginTransaction() {
        synchronized (store) {
            if (snapshot != null) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            snapshot = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : store.tables.entrySet()) {
                snapshot.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    public void commitTransaction() {
        synchronized (store) {
            checkInTransaction();
            snapshot = null;
        }
    }

    public void cancelTransaction() {
        synchronized (store) {
            checkInTransaction();
            store.tables.clear();
            store.tables.putAll(snapshot);
            snapshot = null;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (store) {
            checkInTransaction();
            store.tables.remove(clazz);
        }
    }

    /** Keeps a copy of the object and returns that kept copy; the object given stays as it was. */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (store) {
            checkInTransaction();
            if (isKeptHere(object)) {
                return object;
            }
            E copy = copyOf(object);
            add(copy);
            return copy;
        }
    }

    public void insert(RealmObject object) {
        synchronized (store) {
            checkInTransaction();
            if (!isKeptHere(object)) {
                add(copyOf(object));
            }
        }
    }

    /** As insert, but an object kept with the same @PrimaryKey value takes the new values instead. */
    public void insertOrUpdate(RealmObject object) {
        synchronized (store) {
            checkInTransaction();
            if (isKeptHere(object)) {
                return;
            }
            Field primaryKey = primaryKeyField(object.getClass());
            if (primaryKey != null) {
                Object key = read(primaryKey, object);
                for (RealmObject existing : table(object.getClass())) {
                    if (Objects.equals(read(primaryKey, existing), key)) {
                        copyFields(object, existing);
                        return;
                    }
                }
            }
            add(copyOf(object));
        }
    }

    /** A snapshot of the objects kept of one class, in the order they were added, read through this Realm. */
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        synchronized (store) {
            List<E> rows = new ArrayList<>();
            for (RealmObject row : table(clazz)) {
                // As with the real Realm, an object found through this instance is changed through it.
                row.realm = this;
                rows.add(clazz.cast(row));
            }
            return rows;
        }
    }

    void remove(RealmObject object) {
        synchronized (store) {
            checkInTransaction();
            List<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    return;
                }
            }
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
    }

    private void checkInTransaction() {
        if (snapshot == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private boolean isKeptHere(RealmObject object) {
        return object.realm != null && object.realm.store == store;
    }

    private List<RealmObject> table(Class<?> clazz) {
        return store.tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private void add(RealmObject object) {
        object.realm = this;
        table(object.getClass()).add(object);
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyOf(E source) {
        try {
            Constructor<E> constructor = (Constructor<E>) source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = constructor.newInstance();
            copyFields(source, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + source.getClass().getName() + " into the Realm", e);
        }
    }

    /** Copies the model fields (those declared below RealmObject, not static). */
    private static void copyFields(RealmObject source, RealmObject target) {
        for (Class<?> c = source.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        field.set(target, field.get(source));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** The model field of that name, declared in the class or one of its superclasses below RealmObject. */
    static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
