/* Stand-in for io.realm.RealmResults (see Realm.java): the result of a query. */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
