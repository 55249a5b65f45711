/* Stand-in for the Facebook interstitial network: a name only; AdController serves every ad itself. */
package org.fenrenex.android.ad;

public class FacebookInterstitialNetwork extends AdInfo {
    public FacebookInterstitialNetwork(String name) {
        super(name);
    }
}
