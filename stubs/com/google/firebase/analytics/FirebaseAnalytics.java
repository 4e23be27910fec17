// Stand-in for Firebase Analytics: events are accepted and dropped (nothing is sent anywhere).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }

    public static class Param {

        public static final String QUANTITY = "quantity";

    }

}
