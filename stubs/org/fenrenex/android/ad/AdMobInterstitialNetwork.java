/* Stand-in for the AdMob interstitial network: a name only; AdController serves every ad itself. */
package org.fenrenex.android.ad;

public class AdMobInterstitialNetwork extends AdInfo {
    public AdMobInterstitialNetwork(String name) {
        super(name);
    }
}
