// Stand-in for io.realm.internal.Keep (Realm Java 10.15.1, in realm-android-library, which cannot run here):
// the marker the app's models carry so that a shrinker keeps them.
package io.realm.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Keep {
}
