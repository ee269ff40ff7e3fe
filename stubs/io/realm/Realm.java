/*
 * Stand-in for Realm's Java API (io.realm): Realm's Android native library cannot load on a JVM.
 * An in-memory store kept for the life of the app process, with only the members the app calls.
 * Transactions behave as Realm's do: a nested beginTransaction, a commitTransaction without one,
 * and a write outside one throw IllegalStateException.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Realm defaultInstance;

    final Map<Class<?>, List<RealmObject>> store = new LinkedHashMap<>();
    private boolean inTransaction;

    /** Opens a new, empty default Realm for this process. */
    public static synchronized void init(Context context) {
        defaultInstance = new Realm();
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return defaultInstance;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        List<RealmObject> objects = store.get(object.getClass());
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(object.getClass(), objects);
        }
        objects.add(object);
        object.realm = this;
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** A deep, unmanaged copy: linked objects and lists are copied too, never shared. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) copy(object);
    }

    private Object copy(Object value) {
        try {
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(copy(item));
                }
                return list;
            }
            if (value instanceof byte[]) {
                return ((byte[]) value).clone();
            }
            if (!(value instanceof RealmObject)) {
                return value;
            }
            Object copy = value.getClass().newInstance();
            for (Class<?> c = value.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, copy(field.get(value)));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
