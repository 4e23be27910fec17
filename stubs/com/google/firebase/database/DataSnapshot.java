// Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of the data at one location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.fromPlain(value, valueType);
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public Iterable<DataSnapshot> getChildren() {
        if (!(value instanceof Map)) {
            return Collections.emptyList();
        }
        Map<?, ?> children = (Map<?, ?>) value;
        List<DataSnapshot> snapshots = new ArrayList<>();
        for (String key : FirebaseDatabase.orderedKeys(children, orderBy)) {
            snapshots.add(new DataSnapshot(ref.child(key), children.get(key), null));
        }
        return snapshots;
    }

}
