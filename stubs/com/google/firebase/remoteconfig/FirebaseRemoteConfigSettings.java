// Stand-in for Firebase Remote Config's settings: the minimum fetch interval (nothing is fetched, so it has no effect).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        /**
         * The interval is dropped; Firebase keeps it and rejects a negative one.
         */
        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }

    }

}
