/*
 * Turns any broadcast it is registered for into one no-argument callback. The intent and its
 * extras are ignored, and a null callback makes receipt a no-op.
 */
package com.melremex.ko.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver {
    private final Callback callback;

    public interface Callback {
        public void onTriggered();
    }


    public CallbackReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.callback != null) {
            this.callback.onTriggered();
        }
    }
}
