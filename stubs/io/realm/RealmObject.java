/* Stand-in for io.realm.RealmObject (see Realm.java): the base class of stored models. */
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    /** Removes this object from the Realm it was stored in. */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not managed by a Realm.");
        }
        realm.checkInTransaction();
        realm.store.get(getClass()).remove(this);
        realm = null;
    }
}
