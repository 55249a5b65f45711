/* Stand-in for the fallback banner network "blank": a name only; AdController serves every ad itself. */
package org.fenrenex.android.ad;

public class DefaultBannerNetwork extends AdInfo {
    public DefaultBannerNetwork() {
        super("blank");
    }
}
