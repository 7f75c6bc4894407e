// Stand-in for io.realm.RealmObjectSchema (Realm Java 10.15.1), part of the in-memory Realm replacement (the
// real library's native code cannot load here): one model class's fields by name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> fieldTypes = new HashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fieldTypes.put(fieldName, fieldType);
        return this;
    }
}
