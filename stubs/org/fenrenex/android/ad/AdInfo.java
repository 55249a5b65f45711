/*
 * Part of the stand-in for the ad networks: an ad source under its configured name, which is also
 * the id of the ads it serves. The network classes are named subclasses of it.
 */
package org.fenrenex.android.ad;

public class AdInfo {

    private final String id;

    public AdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
