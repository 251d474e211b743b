// Stand-in for ironSource's loaded native ad content (title, body, icon...): none of it is read here.
package com.ironsource.mediationsdk.ads.nativead;

public class AdapterNativeAdData {
}
