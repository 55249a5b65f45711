/* Stand-in for the Amazon interstitial network: a name only; AdController serves every ad itself. */
package org.fenrenex.android.ad;

public class AmazonInterstitialNetwork extends AdInfo {
    public AmazonInterstitialNetwork(String name) {
        super(name);
    }
}
