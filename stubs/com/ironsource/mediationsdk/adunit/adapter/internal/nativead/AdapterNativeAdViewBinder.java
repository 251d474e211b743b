// Stand-in for ironSource's native ad view binder: nothing of it is called here.
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead;

public class AdapterNativeAdViewBinder {
}
