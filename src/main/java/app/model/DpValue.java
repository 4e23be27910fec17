/*
 * Wraps one int dp value as a Firebase-mapped record, with an empty constructor for
 * deserialization.
 */
package app.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class DpValue extends KeyedRecord {

    public int value_dp;

    @SuppressWarnings({"unused"})
    public DpValue() {

    }

    public DpValue(int value_dp) {
        this.value_dp = value_dp;
    }

}
