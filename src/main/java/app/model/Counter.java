/*
 * Holds a single long count as a Firebase-mapped record, with an empty constructor Firebase can
 * instantiate.
 */
package app.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
@SuppressWarnings({"unused"})
public class Counter extends KeyedRecord {

    public long count;

    public Counter() {

    }

    public Counter(long count) {
        this.count = count;
    }

}
