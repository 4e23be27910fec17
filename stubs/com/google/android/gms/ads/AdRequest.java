// Stand-in for AdMob's AdRequest: a request for an ad (there is no ad server here).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }

    }

}
