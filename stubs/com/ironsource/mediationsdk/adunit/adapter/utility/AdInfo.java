// Stand-in for ironSource's ad info (network, revenue...): passed along, never read here.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
