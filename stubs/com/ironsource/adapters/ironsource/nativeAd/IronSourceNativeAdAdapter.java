// Stand-in for the ironSource native ad adapter: no ad network here, so every load fails at once.
package com.ironsource.adapters.ironsource.nativeAd;

import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;

import org.json.JSONObject;

public class IronSourceNativeAdAdapter {
    public static void a(IronSourceNativeAdAdapter adapter, JSONObject config, NativeAdSmashListener listener, String adUnitId) {
        listener.onNativeAdLoadFailed("no ad network for " + adUnitId);
    }
}
