/* Part of the stand-in for the ad networks: a banner slot in use, released through AdController. */
package org.fenrenex.android.ad;

import android.view.View;

public class AdHandle {

    final View view;

    private final AdInfo ad;

    AdHandle(View view, AdInfo ad) {
        this.view = view;
        this.ad = ad;
    }

    public AdInfo getAd() {
        return ad;
    }
}
