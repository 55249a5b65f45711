/* Stand-in for the AdMob banner network: a name only; AdController serves every ad itself. */
package org.fenrenex.android.ad;

public class AdMobBannerNetwork extends AdInfo {
    public AdMobBannerNetwork(String name) {
        super(name);
    }
}
