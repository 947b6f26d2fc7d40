/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No ad server is reached, so a requested ad stays loading and never shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoading() {
        return request != null;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
