// Stand-in for AdMob's RewardItem: what watching a rewarded video earns.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();

}
