// Stand-in for the ad network's InterstitialAd: ads are not served here, and nothing creates one.
package com.google.android.gms.ads;

public class InterstitialAd {
}
