// Stand-in for Firebase Instance ID's FirebaseInstanceIdService: a Service whose onTokenRefresh subclasses override (no server refreshes the token here).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
