// Stand-in for ironSource's mediation-side native ad listener: hears that a load failed.
package com.ironsource.mediationsdk.ads.nativead.interfaces;

public interface NativeAdSmashListener {
    void onNativeAdLoadFailed(String reason);
}
