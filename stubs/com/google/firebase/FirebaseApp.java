// Stand-in for Firebase core's FirebaseApp: holds the application Context; each initializeApp starts a fresh app, with empty services.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Called once per process start (AR.onCreate). The services (database, auth, remote config)
     * bind to the app that is current when they are first asked for, so a new app means new,
     * empty services.
     */
    public static FirebaseApp initializeApp(Context context) {
        // Each call replaces the default app, whereas Firebase returns the existing default app
        // when one is already initialized.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

}
