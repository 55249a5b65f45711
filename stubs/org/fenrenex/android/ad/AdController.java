/*
 * Stand-in for the ad mediator and its ad networks (AdMob, Amazon, Facebook, house ads), whose SDKs
 * are not part of this build. A banner request shows a plain grey placeholder view in the slot; an
 * interstitial request is only counted. Nothing is fetched from the ad-control URL.
 */
package org.fenrenex.android.ad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import engine.base.hub.GameHub;

public class AdController {

    private final AdFormat bannerFormat;

    private final AdInfo defaultBanner;

    private int interstitialCount;

    public AdController(String adControlUrl, SharedPreferences prefs, String gameId, String platform,
            AdFormat bannerFormat, AdInfo defaultBanner, String admobPublisherId) {
        this.bannerFormat = bannerFormat;
        this.defaultBanner = defaultBanner;
    }

    /** The stand-in serves every banner from the default network, so further networks are only accepted. */
    public void addBannerNetwork(AdInfo network) {
    }

    public void addInterstitialNetwork(AdInfo network) {
    }

    public void start() {
    }

    public void init(Activity activity) {
    }

    public void setGameHub(GameHub hub) {
    }

    public AdFormat getBannerFormat() {
        return bannerFormat;
    }

    /** Fills the container, if there is one, with a placeholder banner. */
    public AdHandle request(Activity activity, ViewGroup container, String placement) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        if (container != null) {
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new AdHandle(view, defaultBanner);
    }

    public void release(AdHandle handle) {
        ViewGroup parent = (ViewGroup) handle.view.getParent();
        if (parent != null) {
            parent.removeView(handle.view);
        }
    }

    public void showInterstitial() {
        interstitialCount++;
    }

    /** @return the number of interstitials asked for so far */
    public int getInterstitialCount() {
        return interstitialCount;
    }
}
