// Stand-in for ironSource's LevelPlay native ad: its load listener and the data and view binder it was filled with.
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdLoadListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;

public class LevelPlayNativeAd {
    public NativeAdLoadListener c;
    public AdapterNativeAdData e;
    public AdapterNativeAdViewBinder f;
}
