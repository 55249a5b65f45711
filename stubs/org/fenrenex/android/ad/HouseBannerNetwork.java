/* Stand-in for the house banner network: a name only; AdController serves every ad itself. */
package org.fenrenex.android.ad;

public class HouseBannerNetwork extends AdInfo {
    public HouseBannerNetwork(String name) {
        super(name);
    }
}
