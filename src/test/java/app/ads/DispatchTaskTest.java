/*
 * Runs DispatchTask with kind 1 and with kind 0, and uses recording listeners to check where each
 * kind sends its arguments.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class DispatchTaskTest {
    @Test
    public void kindOneDeliversTheFilledAdToItsListener() {
        LevelPlayNativeAd ad = new LevelPlayNativeAd();
        AdapterNativeAdData data = new AdapterNativeAdData();
        AdInfo info = new AdInfo();
        List<Object> heard = new ArrayList<>();
        // Records loaded.e and the info that the listener is called with.
        ad.c = (loaded, loadedInfo) -> {
            heard.add(loaded.e);
            heard.add(loadedInfo);
        };
        new DispatchTask(ad, data, new AdapterNativeAdViewBinder(), info, 1).run();
        // The task must pass on the very data and info objects it was given, in that order.
        assertEquals(List.of(data, info), heard);
    }

    @Test
    public void kindZeroPassesTheArgsToTheAdapter() {
        List<String> heard = new ArrayList<>();
        // A single-method listener built from heard::add collects every message; with an empty
        // JSONObject the test expects exactly one message, which names the unit id passed.
        new DispatchTask(new IronSourceNativeAdAdapter(), new JSONObject(), (NativeAdSmashListener) heard::add, "unit-1", 0).run();
        assertEquals(List.of("no ad network for unit-1"), heard);
    }
}
