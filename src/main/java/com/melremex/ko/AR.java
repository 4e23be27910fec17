/*
 * Application-wide startup: disables logging, loads display metrics, initializes Firebase, and
 * registers ActivityTracker last. ActivityTracker keeps the realtime database connection online
 * while any activity is started and takes it offline once all have stopped. Because registration
 * comes after initializeApp, Firebase is ready by the time the tracker's callbacks call
 * FirebaseDatabase.getInstance().
 */
package com.melremex.ko;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.melremex.ko.prefs.DisplayInfo;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class AR extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.setEnabled(false);

        DisplayInfo.loadDisplayMetrics(getApplicationContext());

        FirebaseApp.initializeApp(this);

        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    // Keeps the database connection online only while some activity is started.
    private class ActivityTracker implements ActivityLifecycleCallbacks {

        private LogContext logger = new LogContext(ActivityTracker.class.getName(), ActivityTracker.class.getSimpleName(), Thread.currentThread());

        /**
         * Counts activities that are between onStart and onStop; the lifecycle callbacks change it
         * and the delayed check reads it.
         */
        private AtomicInteger startedCount = new AtomicInteger(0);
        /**
         * Created while Application.onCreate runs on the main thread, so the delayed check runs on
         * the same thread as the lifecycle callbacks.
         */
        private Handler handler = new Handler();

        @Override
        public void onActivityStarted(Activity activity) {
            int count = startedCount.incrementAndGet();
            if (count > 0) {
                Logger.log(logger, "FirebaseDatabase.getInstance().goOnline()");
                FirebaseDatabase.getInstance().goOnline();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            int count = startedCount.decrementAndGet();
            // Only the drop to zero schedules a check; a stop that leaves other activities started
            // does nothing.
            if (count == 0) {
                // Waiting 3000 ms and then re-reading the count keeps the connection up through a
                // short gap, such as an activity being recreated. If the count is above zero when
                // the check runs, nothing happens.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (startedCount.get() == 0) {
                            Logger.log(logger, "FirebaseDatabase.getInstance().goOffline()");
                            FirebaseDatabase.getInstance().goOffline();
                        }
                    }
                }, 3000L);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
