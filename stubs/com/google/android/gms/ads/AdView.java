// Stand-in for AdMob's AdView: a banner View inflatable from XML; no ad server answers, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // No banner ever arrives, so the listener is never called.
    public void setAdListener(AdListener adListener) {
    }

    /**
     * Requests nothing; AdMob fetches a banner and shows it in the view.
     */
    public void loadAd(AdRequest adRequest) {
    }

}
