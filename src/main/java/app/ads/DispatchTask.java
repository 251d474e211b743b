/*
 * Defers one of two native-ad steps as a Runnable. The constructor captures four untyped arguments
 * plus a kind selector, and run casts them back according to that kind. Kind 0 passes all four to
 * the static IronSourceNativeAdAdapter.a. Every other kind treats them as a LevelPlayNativeAd, its
 * ad data, its view binder and an AdInfo, stores the data and binder on the ad, and then notifies
 * the ad's load listener.
 */
package app.ads;

import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdLoadListener;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * The selector comes last. Argument order must match the casts in run, or run throws
     * ClassCastException when it executes.
     */
    public DispatchTask(Object value0, Object value1, Object value2, Object value3, int i) {
        this.kind = i;
        this.arg0 = value0;
        this.arg1 = value1;
        this.arg2 = value2;
        this.arg3 = value3;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object value3 = this.arg3;
        Object value2 = this.arg2;
        Object value1 = this.arg1;
        Object value0 = this.arg0;
        switch (i) {
            case 0:
                IronSourceNativeAdAdapter.a((IronSourceNativeAdAdapter) value0, (JSONObject) value1, (NativeAdSmashListener) value2, (String) value3);
                return;
            default:
                LevelPlayNativeAd levelPlayNativeAd = (LevelPlayNativeAd) value0;
                AdapterNativeAdData adapterNativeAdData = (AdapterNativeAdData) value1;
                AdapterNativeAdViewBinder adapterNativeAdViewBinder = (AdapterNativeAdViewBinder) value2;
                AdInfo adInfo = (AdInfo) value3;
                // Both fields are written before the listener is called, so the callback can
                // already read them. When c is null they are still stored and nothing is reported.
                levelPlayNativeAd.e = adapterNativeAdData;
                levelPlayNativeAd.f = adapterNativeAdViewBinder;
                NativeAdLoadListener nativeAdLoadListener = levelPlayNativeAd.c;
                if (nativeAdLoadListener != null) {
                    nativeAdLoadListener.onAdLoaded(levelPlayNativeAd, adInfo);
                    return;
                }
                return;
        }
    }
}
