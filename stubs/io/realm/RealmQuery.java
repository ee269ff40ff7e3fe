/* Stand-in for io.realm.RealmQuery (see Realm.java): all stored objects of one class. */
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** The stored objects in the order they were stored. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        List<RealmObject> objects = realm.store.get(clazz);
        if (objects != null) {
            results.addAll((List<E>) (List<?>) objects);
        }
        return results;
    }
}
